/*
 * Shows a web page in a WebView, loading the URL passed in the intent with the signed-in user's
 * email and token appended. The sign button then opens LandscapeActivity. The optional "type"
 * extra decides two things: how the query string is joined, and which payout details are forwarded
 * to that screen. Both forward paths use request code 1111. When that screen returns RESULT_OK,
 * this activity returns RESULT_OK too and closes, so the caller sees one result for the whole
 * flow.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignAgreementActivity extends BaseActivity{
    private WebView web;
    private TextView sign;
    /**
     * Payout details are copied from the starting intent in onCreate. They are only read again in
     * the sign button's listener, which forwards a subset of them depending on type.
     */
    private String type,zhifubao,cardholder,bank_name,branch,account_number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_agreement);
        Intent intent=getIntent();
        type=intent.getStringExtra("type");
        zhifubao=intent.getStringExtra("zhifubao");
        cardholder=intent.getStringExtra("cardholder");
        bank_name=intent.getStringExtra("bank_name");
        branch=intent.getStringExtra("branch");
        account_number=intent.getStringExtra("account_number");

        String email = UserStateUtil.getInstace().getUserName();
        try {
            // URL-encoding turns characters such as "@" into "%40" so the email is safe inside the
            // query; if encoding throws, the raw email is used unchanged.
            email = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = intent.getStringExtra("url");
        web = (WebView) findViewById(R.id.web);
        sign = (TextView) findViewById(R.id.sign);

        WebSettings  webSettings = web.getSettings();
        /*====WebView定位问题========*/
        webSettings.setJavaScriptEnabled(true); //开启javascript
        webSettings.setUseWideViewPort(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Geolocation needs a database path, so the app's private files directory is given; the
        // chrome client below answers the page's permission requests.
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(this.getFilesDir().getPath());
        web.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                callback.invoke(origin, url.startsWith(origin), false); // only the agreement page's own site, not kept
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        String urlStr=null;
        if (!TextUtils.isEmpty(type)){
            urlStr=url+"&user_email="+email+"&user_token="+UserStateUtil.getInstace().getUserToken();
        }else {
            urlStr=url+"?user_email="+email+"&user_token="+UserStateUtil.getInstace().getUserToken();
        }
        // 不记录含用户token的完整地址
        Log.i("url",url);
        web.loadUrl(urlStr);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no type, only the "agreement_sign" marker is sent. Otherwise type is
                // non-empty, so the switch below never receives a null string.
                if (TextUtils.isEmpty(type)){
                    Intent agreement_sign = new Intent(SignAgreementActivity.this, LandscapeActivity.class);
                    agreement_sign.putExtra("type","agreement_sign");
                    startActivityForResult(agreement_sign,1111);
                }else {
                    Intent intent=new Intent(SignAgreementActivity.this,LandscapeActivity.class);
                    // A type other than the two cases below matches nothing, and LandscapeActivity
                    // is started with no extras.
                    switch (type){
                        case "Bank":
                            intent.putExtra("type",type);
                            intent.putExtra("bank_name",bank_name);//开户行
                            intent.putExtra("branch",branch);//支行
                            intent.putExtra("cardholder",cardholder);//持卡人
                            intent.putExtra("account_number",account_number);//卡号
                            break;
                        case "Alipay":
                            intent.putExtra("type",type);
                            intent.putExtra("zhifubao",zhifubao);//支付宝
                            intent.putExtra("cardholder",cardholder);//持卡人
                            break;
                    }
                    startActivityForResult(intent,1111);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 1111 closes this screen; a cancelled result leaves the
        // agreement page open for another try.
        if (requestCode==1111&&resultCode==RESULT_OK){
            setResult(RESULT_OK,new Intent());
            finish();
        }
    }
}

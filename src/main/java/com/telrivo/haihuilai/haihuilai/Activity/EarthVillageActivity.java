package com.telrivo.haihuilai.haihuilai.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UnreadMessage;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class EarthVillageActivity extends BaseActivity implements View.OnClickListener {

    private WebView tiezi_web;
    private HttpTools httpTools;
    private String url;
    private String userName;
    private TextView message_count;
    private ImageView right_icon;
    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earth_village);
        httpTools = new HttpTools(this);
        initViews();
        tiezi_web.getSettings().setUseWideViewPort(true);    //使用广角
        tiezi_web.getSettings().setLoadWithOverviewMode(true);
        tiezi_web.getSettings().setJavaScriptEnabled(true); //支持js
        initWebView();

        getUnreadMessage();

    }

    private void initViews() {
        initToolbar("地球村");
        title = initTextView(R.id.center_title);
        initTextView(R.id.back).setOnClickListener(this);
        message_count = initTextView(R.id.message_count);
        right_icon = initImageView(R.id.right_icon);
        right_icon.setImageResource(R.mipmap.posting_notice);
        right_icon.setVisibility(View.VISIBLE);
        right_icon.setOnClickListener(this);
        tiezi_web = (WebView) findViewById(R.id.tiezi_web);
        tiezi_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //使当前页面加载新的网页
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String messageUrl = "https://www.app-server.example/app/topics/messages?user_email=" + userName
                        + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                if (url.equals(messageUrl)){
                    right_icon.setVisibility(View.GONE);
                    title.setVisibility(View.GONE);
                    message_count.setVisibility(View.GONE);
                }
                hideLoadingTips();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoadingTips();
            }
        });
    }

    private void initWebView() {

        userName = UserStateUtil.getInstace().getUserName();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = "https://www.app-server.example/app/topics?user_email="
                + userName + "&user_token=" + UserStateUtil.getInstace().getUserToken();
        tiezi_web.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && tiezi_web.canGoBack()) {
            String backUrl = tiezi_web.getUrl();
            String homeUrl = "https://www.app-server.example/app/topics?type=all_topics&user_email=" + userName
                    + "&user_token=" + UserStateUtil.getInstace().getUserToken();
            String totalUrl = "https://www.app-server.example/app/topics?user_email=" + userName
                    + "&user_token=" + UserStateUtil.getInstace().getUserToken();
            String userUrl = "https://www.app-server.example/app/topics?type=user_topics&user_email=" + userName
                    + "&user_token=" + UserStateUtil.getInstace().getUserToken();
            String messageUrl = "https://www.app-server.example/app/topics/messages?user_email=" + userName
                    + "&user_token=" + UserStateUtil.getInstace().getUserToken();
            if (backUrl.equals(homeUrl) || backUrl.equals(totalUrl) || backUrl.equals(userUrl)) {
                finish();
            } else {
                if (backUrl.equals(messageUrl)){
                    right_icon.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    getUnreadMessage();
                }
                tiezi_web.goBack();

            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (tiezi_web.canGoBack()) {
                    String backUrl = tiezi_web.getUrl();
                    String homeUrl = "https://www.app-server.example/app/topics?type=all_topics&user_email=" + userName
                            + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    String userUrl = "https://www.app-server.example/app/topics?type=user_topics&user_email=" + userName
                            + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    String totalUrl = "https://www.app-server.example/app/topics?user_email=" + userName
                            + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    if (backUrl.equals(homeUrl) || backUrl.equals(totalUrl) || backUrl.equals(userUrl)) {
                        finish();
                    } else {
                        String messageUrl = "https://www.app-server.example/app/topics/messages?user_email=" + userName
                                + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                        if (backUrl.equals(messageUrl)){
                            right_icon.setVisibility(View.VISIBLE);
                            title.setVisibility(View.VISIBLE);
                            getUnreadMessage();
                        }
                        tiezi_web.goBack();

                    }

                } else {
                    finish();
                }
                break;
            case R.id.right_icon:
                userName = UserStateUtil.getInstace().getUserName();
                try {
                    userName = URLEncoder.encode(userName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = "https://www.app-server.example/app/topics/messages?user_email="
                        + userName + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                tiezi_web.loadUrl(url);
                break;
        }
    }

    private void getUnreadMessage() {
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/topics/unread_messages",userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseObject<UnreadMessage> responseObject = JSON.parseObject(string
                        , new TypeReference<ResponseObject<UnreadMessage>>() {
                        });
                if (responseObject.isSuccess()){
                    UnreadMessage unreadMessage = responseObject.getData();
                    String url = tiezi_web.getUrl();
                    String homeUrl = "https://www.app-server.example/app/topics?type=all_topics&user_email=" + userName
                            + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    String totalUrl = "https://www.app-server.example/app/topics?user_email=" + userName
                            + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    String userUrl = "https://www.app-server.example/app/topics?type=user_topics&user_email=" + userName
                            + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    if (url.equals(homeUrl) || url.equals(totalUrl) || url.equals(userUrl)){
                        if (unreadMessage.getUnread_count() != 0){
                            message_count.setVisibility(View.VISIBLE);
                            message_count.setText(String.valueOf(unreadMessage.getUnread_count()));
                        }else {
                            message_count.setVisibility(View.GONE);
                        }
                    }
                }else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }
}

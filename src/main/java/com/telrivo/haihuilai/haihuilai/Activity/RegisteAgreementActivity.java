/*
 * Shows the registration agreement page in a WebView and, when the agree text is tapped, opens
 * ChooseTypeActivity without finishing itself. The screen stays on the back stack until a
 * RegistFish event with its finish flag set is posted on the EventBus, so a later step of sign-up
 * can close it; the registration in onCreate and the unregistration in onDestroy bracket that
 * subscription.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisteAgreementActivity extends BaseActivity implements View.OnClickListener {

    private HttpTools mHttpTools;
    private WebView web;
    private TextView agree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe_agreement);
        initToolbar(R.id.toolbar);
        findViewById(R.id.center_title).setVisibility(View.GONE);
        mHttpTools = new HttpTools(this);
        web = (WebView) findViewById(R.id.web);
        web.loadUrl("https://www.supplier-app.example/app/accounts/net_sign");
        Log.e("Url_data:", "https://www.supplier-app.example/app/accounts/net_sign");
        agree = (TextView) findViewById(R.id.agree);
        agree.setOnClickListener(this);
        // Registering is what lets onEventMainThread receive RegistFish posts, and it must stay
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ChooseTypeActivity.class);
        startActivity(intent);
    }


    /**
     * Only a RegistFish whose isFinish() is true closes this screen; a false flag is ignored.
     */
    @Subscribe
    public void onEventMainThread(RegistFish registFish) {
        if (registFish.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Holds the LoginFragment and routes two outside signals to it or to itself. A country-selection
 * result from onActivityResult is passed on to the fragment's setCountryCode. A RegistFish event
 * received over EventBus closes the screen. The bus registration made in onCreate is undone in
 * onDestroy.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.Fragment.LoginFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录入口, 承载LoginFragment
 */
public class StartActivity extends BaseActivity {

    /**
     * Kept so that onActivityResult can forward the chosen country to the fragment.
     */
    private LoginFragment loginFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Registered before the fragment is added, so an event posted during login setup already
        // reaches this activity.
        EventBus.getDefault().register(this);
        // The fragment is only added on a fresh start. Adding it again on recreation would put a
        // second LoginFragment in the container.
        if (savedInstanceState == null) {
            loginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.start_container, loginFragment).commit();
        } else {
            // 重建时由FragmentManager恢复
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.start_container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginFragment通过GoActivityHelper选择国家区域, 结果回到这里
        if (requestCode == GoActivityHelper.RESPONSE_CODE_COUNTRY && resultCode == RESULT_OK) {
            // The chosen value arrives in the country_val extra.
            loginFragment.setCountryCode(data.getStringExtra("country_val"));
        }
    }

    /**
     * 注册完成后关闭登录界面
     */
    @Subscribe
    public void onEventMainThread(RegistFish registFish) {
        // Events whose isFinish is false are ignored.
        if (registFish.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the bus drops its reference to this finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

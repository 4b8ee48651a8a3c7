/*
 * Lets a new user pick one of two supplier identities, fleet or guide, as the first of four
 * registration steps. Tapping a card highlights it, returns the other card to its unselected look,
 * and saves the identity to shared preferences under people_type. The next-step button opens
 * RegisterActivity only after some card has been tapped. The screen also listens on EventBus and
 * closes itself when a RegistFish event reports that registration is finished.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主营类型选择
 *
 */


public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView guide_img, fleet_img;
    private LinearLayout fleet_layout, guide_layout;
    private TextView fleet, guide, fleet_description,
            guide_description, next_step;
    /**
     * Each flag only ever changes from false to true. After the user taps both cards, both flags
     * stay true, and the card tapped last is recorded only in people_type.
     */
    private boolean fleet_choose = false, guide_choose = false;

    private SharePrefenceUtil sharePrefenceUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity_choose);
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());

        initToolbar("选择身份（1/4）");
        initViews();
        initListener();

        // Registered after the views exist and paired with unregister in onDestroy. Without that
        // pair, the bus would keep a reference to this screen after it is destroyed.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        fleet_layout = initLinearLayout(R.id.fleet_layout);
        guide_layout = initLinearLayout(R.id.guide_layout);
        next_step = initTextView(R.id.next_step);
        guide_img = initImageView(R.id.guide_img);
        fleet_img = initImageView(R.id.fleet_img);
        guide = initTextView(R.id.guide);
        fleet = initTextView(R.id.fleet);
        fleet_description = initTextView(R.id.fleet_description);
        guide_description = initTextView(R.id.guide_description);
    }

    private void initListener() {
        fleet_layout.setOnClickListener(this);
        guide_layout.setOnClickListener(this);
        next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fleet_layout:
                // For the fleet card, it gets a blue background with white text. The guide card
                // goes back to white with a blue title, gray description and its unselected icon,
                // so only one card looks chosen at a time.
                fleet_layout.setBackgroundColor(getResources().getColor(R.color.light_blue));
                fleet.setTextColor(getResources().getColor(R.color.white));
                fleet_description.setTextColor(getResources().getColor(R.color.white));
                fleet_img.setImageResource(R.mipmap.fleet_choose);

                guide_layout.setBackgroundColor(getResources().getColor(R.color.white));
                guide.setTextColor(getResources().getColor(R.color.light_blue));
                guide_description.setTextColor(getResources().getColor(R.color.text_gray));
                guide_img.setImageResource(R.mipmap.guide);
                fleet_choose = true;
                // Overwrites any earlier choice. For example, tapping guide and then fleet leaves
                // people_type as CompanySupplier, even though guide_choose is still true.
                sharePrefenceUtil.save("people_type","CompanySupplier");

                break;
            case R.id.guide_layout:
                guide_layout.setBackgroundColor(getResources().getColor(R.color.light_blue));
                guide.setTextColor(getResources().getColor(R.color.white));
                guide_description.setTextColor(getResources().getColor(R.color.white));
                guide_img.setImageResource(R.mipmap.guide_choose);

                fleet_layout.setBackgroundColor(getResources().getColor(R.color.white));
                fleet.setTextColor(getResources().getColor(R.color.light_blue));
                fleet_description.setTextColor(getResources().getColor(R.color.text_gray));
                fleet_img.setImageResource(R.mipmap.fleet);
                guide_choose = true;
                sharePrefenceUtil.save("people_type","DriverSupplier");

                break;
            case R.id.next_step:
                // Any past tap on either card is enough to continue. The chosen identity is not
                // put into the Intent; it exists only in people_type.
                if (guide_choose || fleet_choose){
                    startActivity(new Intent(this, RegisterActivity.class));
                }else{
                    Toast.makeText(this,"请先选择身份",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * No threadMode is given, so EventBus delivers this on the thread that posts the event,
     * whatever the method is named. An event whose isFinish is false is ignored.
     */
    @Subscribe
    public void onEventMainThread(RegistFish registFish){
        if (registFish.isFinish()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }




}

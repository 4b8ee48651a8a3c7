/*
 * Runs the main screen: four bottom tabs (orders, fleet or calendar, global partners, personal
 * center) are fragments swapped by hide and show. The stored user type, "CompanySupplier" or not,
 * picks each tab's fragment, icons and guide images. onCreate must read the saved user state
 * first, then build views and fragments, register the push receiver and alias, and fire the badge
 * requests. hasOpinionsNoUpdate leads to calenderIsOpen, which can reach getCalender, the handler
 * writing each booking to the phone calendar, and then updateCalenderTime. Calendar permission
 * answers come back through doNext, which reads the isOpen flag set earlier.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Broadcast.MyReceiver;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalenderLock;
import com.telrivo.haihuilai.haihuilai.EntityClass.HasUnUpload;
import com.telrivo.haihuilai.haihuilai.EntityClass.InputCalender;
import com.telrivo.haihuilai.haihuilai.EntityClass.LogoutEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.NotifierInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseString;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.ShareMessage;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadCheck;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;
import com.telrivo.haihuilai.haihuilai.Fragment.FleetFragment;
import com.telrivo.haihuilai.haihuilai.Fragment.FleetSpaceFragment;
import com.telrivo.haihuilai.haihuilai.Fragment.GlobalPartnersFragment;
import com.telrivo.haihuilai.haihuilai.Fragment.GuideCalendarFragment;
import com.telrivo.haihuilai.haihuilai.Fragment.GuideSpaceFragment;
import com.telrivo.haihuilai.haihuilai.Fragment.OrderListFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.AppUtils;
import com.telrivo.haihuilai.haihuilai.Utils.CalenderUtils;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.JPushUtil;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.dialog.SelectListDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every view listener funnels into onClick. The fragment in fragmentCurrent decides what the
 * toolbar's right icon opens and what onResume refreshes.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout order_layout, center_layout, user_center_layout, earth_layout;
    private FrameLayout notice_layout;
    private ImageView right_icon, center_bottom, left_bottom, right_bottom, earth_img, new_message, show_lead;
    private TextView right_text, center_title, global_count;
    /**
     * Push broadcast receiver, registered in registerMessageReceiver and unregistered in
     * onDestroy.
     */
    private MyReceiver mMyReceiver;
    private HttpTools httpTools;
    /**
     * Fragment now shown in fragment_center. switchBottom compares against it to skip a repeated
     * switch, and onClick and onResume branch on which fragment it is.
     */
    private Fragment fragmentCurrent;
    private FragmentManager manager;
    /**
     * Each tab fragment is created once in initFragment and reused. switchBottom adds it to the
     * container on its first display and only shows or hides it afterwards.
     */
    private OrderListFragment orderListFragment;
    private FleetFragment fleetFragment;
    private SharePrefenceUtil sharePrefenceUtil;
    private GuideCalendarFragment guideCalendarFragment;
    private GuideSpaceFragment guideSpaceFragment;
    private FleetSpaceFragment fleetSpaceFragment;
    private GlobalPartnersFragment globalPartnersFragment;
    //给双击监听的activity用的
    private static Boolean isExit = false;
    /**
     * Request code for the calendar permission request; doNext ignores any result with another
     * code.
     */
    private static final int REQUEST_PERMISSON = 1234;
    /**
     * Message code that mHandler answers by writing calender_data into the phone calendar.
     */
    private static final int INPUT_CALENDER = 2345;
    private UserStates userStates;
    /**
     * Bookings from the last successful getCalender answer. It stays null until then, and both
     * inputCalenderEvent and mHandler read it.
     */
    private List<InputCalender> calender_data;
    /**
     * Server-side sync switch as last reported to calenderIsOpen. After a permission answer,
     * doNext uses it to choose between fetching bookings and switching the sync on.
     */
    private boolean isOpen;
    /**
     * True only until the first onResume, which directly follows onCreate's own loading, so the
     * per-tab refresh in onResume starts on the second resume.
     */
    private boolean firstIn = true;

    /**
     * WeChat app id passed to both createWXAPI and registerApp in getShareMessage.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxapi;
    /**
     * Kept in a field so the dialog's own item listener can dismiss it.
     */
    private SelectListDialog selectListDialog;
    private String user_type;
    /**
     * Holds the dialog created last among the calendar offer, the permission-denied notice and the
     * pending-upload notice. Their button listeners dismiss through this field rather than through
     * a local reference.
     */
    private Dialog sureMainDialog;


    /**
     * Created with no looper argument during the activity's construction on the main thread, so
     * messages are handled on the main thread. inputCalenderEvent posts to it from a worker
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INPUT_CALENDER:
                    // Writes every fetched booking in list order, passing its title, start, end
                    // and alert number. Each booking becomes a separate phone-calendar event
                    // through CalenderUtils.
                    for (int i = 0; i < calender_data.size(); i++) {
                        InputCalender inputCalender = calender_data.get(i);
                        CalenderUtils.getInstance().writeEvent(inputCalender.getTitle(), inputCalender.getStart_time(),
                                inputCalender.getEnd_time(), inputCalender.getAlert_number());
                    }
                    // Reported only after the whole loop, so the server's sync-success call
                    // follows the hand-over of all bookings to CalenderUtils.
                    updateCalenderTime();
                    break;


            }
            super.handleMessage(msg);
        }
    };
    /**
     * Guide image ids per tab, filled by addLeadPic. List order is display order, and showLeadPic
     * picks the supplier or non-supplier list by user_type.
     */
    private List<Integer> orderGuideLead = new ArrayList<>();
    private List<Integer> orderFleetLead = new ArrayList<>();
    private List<Integer> fleetLead = new ArrayList<>();
    private List<Integer> globalParterLead = new ArrayList<>();
    private List<Integer> calenderLead = new ArrayList<>();
    private List<Integer> userGuideLead = new ArrayList<>();
    private List<Integer> userFleetLead = new ArrayList<>();
    /**
     * Index of the guide image now shown. Each tap on show_lead increments it, and
     * switchBottomMenu resets it to 0.
     */
    private int leadPosition = 0;
    /**
     * Selected tab, 0 to 3, set by switchBottomMenu. A tap on show_lead passes it to showLeadPic,
     * so the tap continues the current tab's guide.
     */
    private int bottomPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Subscribes to LogoutEvent and UploadCheck; the subscription is removed in onDestroy.
        EventBus.getDefault().register(this);
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        // The user type must be known before initViews and switchBottomMenu run, because both
        // branch on user_type.
        String user = sharePrefenceUtil.read("user_states");
        userStates = JSON.parseObject(user, UserStates.class);
        user_type = userStates.getUser_type();
        httpTools = new HttpTools(MainApplication.getInstance());
        // Views, then fragments, then listeners, then the first tab: switchBottomMenu needs both
        // the icon views and orderListFragment in place.
        initViews();
        initFragment();
        initListener();
        switchBottomMenu(0, orderListFragment);
        registerMessageReceiver();
        // Three requests start side by side: the message dot, the global-partner badge, and the
        // pending-upload check that leads on to calendar sync.
        getRead();
        getGlobalNoRead();
        hasOpinionsNoUpdate();
        // The guide lists must be filled before showLeadPic(0) below reads them.
        addLeadPic();
        // "first_in" is the calendar-sync offer's flag (SharePrefenceUtil.isFirstIn), so tab 0 has its own key.
        boolean first_in = sharePrefenceUtil.readBoolean("zero_first_in");
        // Each tab has its own preference key ("zero_first_in", "one_first_in", "two_first_in",
        // "three_first_in"), so each tab's guide shows only on that tab's first visit. The key is
        // saved as true right after it is shown.
        if (!first_in) {//第一次进入
            //显示引导图
            showLeadPic(0);
            sharePrefenceUtil.save("zero_first_in", !first_in);
        } else {
            // Clears the overlay when tab 0's guide was already seen.
            show_lead.setVisibility(View.GONE);
        }


    }

    /**
     * Insertion order matters: with four images, leadPosition 0 to 3 shows them in the order
     * added. globalParterLead is instead read by fixed index, 0 for suppliers and 1 for others.
     */
    private void addLeadPic() {
        orderGuideLead.add(R.mipmap.lead_message_guide);
        orderGuideLead.add(R.mipmap.lead_search_order_guide);
        orderGuideLead.add(R.mipmap.lead_calender);
        orderGuideLead.add(R.mipmap.lead_global_parter_guide);

        orderFleetLead.add(R.mipmap.lead_message_fleet);
        orderFleetLead.add(R.mipmap.lead_search_order_fleet);
        orderFleetLead.add(R.mipmap.lead_fleet);
        orderFleetLead.add(R.mipmap.lead_global_parter_fleet);

        fleetLead.add(R.mipmap.lead_invite_friends);
        fleetLead.add(R.mipmap.lead_temporary_guide);

        globalParterLead.add(R.mipmap.lead_service_standard_fleet);
        globalParterLead.add(R.mipmap.lead_service_standard_guide);

        calenderLead.add(R.mipmap.lead_calender_manager);
        calenderLead.add(R.mipmap.lead_choose_calender);

        userGuideLead.add(R.mipmap.lead_add_fleet);
        userGuideLead.add(R.mipmap.lead_add_points_guide);

        userFleetLead.add(R.mipmap.lead_income);
        userFleetLead.add(R.mipmap.lead_add_points_fleet);
    }

    /**
     * All eight clickable views share this activity as their listener; onClick tells them apart by
     * view id.
     */
    private void initListener() {
        order_layout.setOnClickListener(this);
        center_layout.setOnClickListener(this);
        notice_layout.setOnClickListener(this);
        user_center_layout.setOnClickListener(this);
        earth_layout.setOnClickListener(this);
        right_icon.setOnClickListener(this);
        right_text.setOnClickListener(this);
        show_lead.setOnClickListener(this);
    }


    /**
     * The main screen shows the toolbar logo and hides the back button.
     */
    private void initViews() {
        initToolbar(R.id.toolbar);
        notice_layout = (FrameLayout) findViewById(R.id.notice_layout);
        if (notice_layout != null) {
            notice_layout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.logo).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setVisibility(View.GONE);
        new_message = initImageView(R.id.new_message);
        right_icon = initImageView(R.id.right_icon);
        right_text = initTextView(R.id.right_text);
        center_title = initTextView(R.id.center_title);
        order_layout = initRelativeLayout(R.id.order_layout);
        user_center_layout = initRelativeLayout(R.id.user_center_layout);
        center_layout = initRelativeLayout(R.id.center_layout);
        earth_layout = initRelativeLayout(R.id.earth_layout);
        center_bottom = initImageView(R.id.center_bottom);
        left_bottom = initImageView(R.id.left_bottom);
        right_bottom = initImageView(R.id.right_bottom);
        // Suppliers get a fleet icon on the center tab and everyone else a date icon.
        // switchBottomMenu repeats this choice with pressed or plain variants.
        if (user_type.equals("CompanySupplier")) {
            center_bottom.setImageResource(R.mipmap.fleet_bottom);
        } else {
            center_bottom.setImageResource(R.mipmap.date);
        }

        earth_img = initImageView(R.id.earth_img);
        global_count = initTextView(R.id.global_count);
        show_lead = initImageView(R.id.show_lead);

    }

    /**
     * Fragments are only constructed here; none is added until switchBottom first shows it.
     */
    public void initFragment() {
        manager = getSupportFragmentManager();
        orderListFragment = new OrderListFragment();
        fleetFragment = new FleetFragment();
        guideCalendarFragment = new GuideCalendarFragment();
        guideSpaceFragment = new GuideSpaceFragment();
        fleetSpaceFragment = new FleetSpaceFragment();
        globalPartnersFragment = new GlobalPartnersFragment();
    }

    /**
     * Records the tab and restarts its guide at image 0. It then swaps the bottom icons so that
     * only the chosen tab uses its pressed icon, and sets the right toolbar icon where the tab has
     * one. For non-suppliers' tab 1 and for tab 2, right_icon is not touched here; onClick hides
     * it for them.
     */
    private void switchBottomMenu(int index, Fragment fragment) {
        bottomPosition = index;
        //每一次换中间fragment的时候都要把引导图的下标置回0
        leadPosition = 0;
        switch (index) {
            case 0:
                left_bottom.setImageResource(R.mipmap.order_press);
                if (user_type.equals("CompanySupplier")) {
                    center_bottom.setImageResource(R.mipmap.fleet_bottom);
                } else {
                    center_bottom.setImageResource(R.mipmap.date);
                }
                right_bottom.setImageResource(R.mipmap.user);
                earth_img.setImageResource(R.mipmap.earth_partners);

                // On the orders tab the right icon opens order search; see onClick.
                right_icon.setImageResource(R.mipmap.search_order);
                right_icon.setVisibility(View.VISIBLE);
                break;
            case 1:
                left_bottom.setImageResource(R.mipmap.order);
                if (user_type.equals("CompanySupplier")) {
                    center_bottom.setImageResource(R.mipmap.fleet_bottom_press);
                    // Plus icon for the suppliers' fleet tab; onClick uses it to open the invite
                    // dialog.
                    right_icon.setImageResource(R.mipmap.top_add);
                    right_icon.setVisibility(View.VISIBLE);
                } else {
                    center_bottom.setImageResource(R.mipmap.date_press);
                }

                right_bottom.setImageResource(R.mipmap.user);
                earth_img.setImageResource(R.mipmap.earth_partners);

                break;
            case 2:
                left_bottom.setImageResource(R.mipmap.order);
                if (user_type.equals("CompanySupplier")) {
                    center_bottom.setImageResource(R.mipmap.fleet_bottom);
                } else {
                    center_bottom.setImageResource(R.mipmap.date);
                }
                right_bottom.setImageResource(R.mipmap.user);
                earth_img.setImageResource(R.mipmap.earth_partners_press);

                break;
            case 3:
                // Each entry to the personal center refreshes the review status shown by its space
                // fragment.
                getCheckState();
                left_bottom.setImageResource(R.mipmap.order);

                if (user_type.equals("CompanySupplier")) {
                    center_bottom.setImageResource(R.mipmap.fleet_bottom);
                } else {
                    center_bottom.setImageResource(R.mipmap.date);
                }
                right_bottom.setImageResource(R.mipmap.user_press);
                earth_img.setImageResource(R.mipmap.earth_partners);

                // Settings icon; onClick opens SettingActivity while a space fragment is current.
                right_icon.setImageResource(R.mipmap.setting);
                right_icon.setVisibility(View.VISIBLE);
                break;


        }
        // Icons are set before the fragment switch, so they are reapplied even when the same tab
        // is tapped again and switchBottom does nothing.
        switchBottom(fragment);
    }

    public void switchBottom(Fragment fragment) {
        // Tapping the current tab again changes no fragment.
        if (fragmentCurrent != fragment) {
            FragmentTransaction ft = manager.beginTransaction();
            if (fragmentCurrent != null) {
                // Hiding rather than removing keeps each tab's fragment and its state alive
                // between switches.
                ft.hide(fragmentCurrent);
            }
            // The first display adds the fragment; later displays show it again.
            if (!fragment.isAdded()) {
                ft.add(R.id.fragment_center, fragment);
            } else {
                ft.show(fragment);
            }
            // Allowing state loss keeps a switch made after the state is saved from throwing, but
            // that switch may be lost if the activity is restored. Committed at once, so the tab's
            // views exist before the answers of the requests just sent (review status) arrive.
            ft.commitNowAllowingStateLoss();
            fragmentCurrent = fragment;
        }


    }


    /**
     * Tab clicks set the toolbar title, switch tabs and show that tab's first-visit guide. The
     * other ids open screens or advance the guide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_layout:
                // The orders tab shows the logo instead of a title.
                findViewById(R.id.logo).setVisibility(View.VISIBLE);
                center_title.setVisibility(View.GONE);
                right_text.setVisibility(View.GONE);
                switchBottomMenu(0, orderListFragment);
                break;
            case R.id.center_layout:
                findViewById(R.id.logo).setVisibility(View.GONE);
                center_title.setVisibility(View.VISIBLE);

                // The suppliers' center tab is the fleet, with the plus icon. Other users get the
                // calendar, with the text link to schedule management.
                if (user_type.equals("CompanySupplier")) {
                    center_title.setText("车队");
                    right_icon.setVisibility(View.VISIBLE);
                    switchBottomMenu(1, fleetFragment);
                } else {
                    center_title.setText("日程");
                    right_text.setText("日程管理");
                    right_text.setVisibility(View.VISIBLE);
                    right_icon.setVisibility(View.GONE);
                    switchBottomMenu(1, guideCalendarFragment);
                }
                // Same first-visit rule as tab 0, using the key "one_first_in"; showLeadPic picks
                // the images by user type.
                boolean one_first_in = sharePrefenceUtil.readBoolean("one_first_in");
                if (!one_first_in) {//第一次进入
                    //显示引导图
                    showLeadPic(1);
                    sharePrefenceUtil.save("one_first_in", !one_first_in);
                } else {
                    show_lead.setVisibility(View.GONE);
                }

                break;
            case R.id.earth_layout:
                findViewById(R.id.logo).setVisibility(View.GONE);
                center_title.setVisibility(View.VISIBLE);
                center_title.setText("全球合伙人");
                right_text.setVisibility(View.GONE);
                right_icon.setVisibility(View.GONE);
                switchBottomMenu(2, globalPartnersFragment);
                boolean two_first_in = sharePrefenceUtil.readBoolean("two_first_in");
                if (!two_first_in) {//第一次进入
                    //显示引导图
                    showLeadPic(2);
                    sharePrefenceUtil.save("two_first_in", !two_first_in);
                } else {
                    show_lead.setVisibility(View.GONE);
                }
                break;
            case R.id.user_center_layout:
                findViewById(R.id.logo).setVisibility(View.GONE);
                center_title.setText("个人中心");
                center_title.setVisibility(View.VISIBLE);

                // Review status is requested before the switch, and switchBottomMenu case 3
                // requests it as well.
                getCheckState();
                // The personal-center fragment depends on the user type.
                if (user_type.equals("CompanySupplier")) {
                    switchBottomMenu(3, fleetSpaceFragment);
                } else {
                    switchBottomMenu(3, guideSpaceFragment);
                }

                right_text.setVisibility(View.GONE);
                boolean three_first_in = sharePrefenceUtil.readBoolean("three_first_in");
                if (!three_first_in) {//第一次进入
                    //显示引导图
                    showLeadPic(3);
                    sharePrefenceUtil.save("three_first_in", !three_first_in);
                } else {
                    show_lead.setVisibility(View.GONE);
                }
                break;
            // Example for a non-supplier on tab 0, which has four images: taps raise leadPosition
            // to 1, 2 and 3, each showing the next image. The fourth tap gives 4, past the last
            // index 3, so showLeadPic hides the overlay.
            case R.id.show_lead:
                leadPosition++;
                showLeadPic(bottomPosition);
                break;
            // right_text is made visible only on the non-suppliers' calendar tab; every other tab
            // click hides it.
            case R.id.right_text:
                //管理日程
                startActivity(new Intent(this, CalendarManagerActivity.class));
                break;
            case R.id.notice_layout:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            // The icon's action depends on the current fragment: settings from either personal
            // center, search from the orders list, and otherwise the invite flow. The invite flow
            // is reachable only from the suppliers' fleet tab, because the other tabs hide the
            // icon.
            case R.id.right_icon:
                if (fragmentCurrent == fleetSpaceFragment || fragmentCurrent == guideSpaceFragment) {
                    startActivity(new Intent(this, SettingActivity.class));
                } else if (fragmentCurrent == orderListFragment) {
                    startActivity(new Intent(this, SearchOrderActivity.class));
                } else {
                    // Inviting needs the review status "reviewed"; any other status gets a
                    // blocking notice.
                    if (UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                        selectListDialog = SelectListDialog.newInstance("选择邀请方式", getResources().
                                getStringArray(R.array.invite_list), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Item 0 opens contacts and item 1 fetches the share content and
                                // sends it to WeChat. The dialog closes after either choice.
                                if (position == 0) {
                                    startActivity(new Intent(MainActivity.this, ContactsActivity.class));
                                } else if (position == 1) {
                                    getShareMessage();
                                }
                                selectListDialog.dismiss();
                            }
                        });
                        selectListDialog.setCancelable(true);
                        selectListDialog.show(getSupportFragmentManager(), "SelectListDialog");
                    } else {
                        // The dialog cannot be cancelled by back or by an outside touch, so only
                        // the OK button closes it.
                        final AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setMessage("账号还未审核通过，无法邀请成员。").create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                }

                break;


        }
    }

    /**
     * 注册极光广播
     */
    public void registerMessageReceiver() {
        // Registers the push receiver, stores and logs the push device id, sets the push alias
        // from the user name, and binds the id on the server.
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // 1000 is the top of the priority range that applications are meant to use for ordered
        // broadcasts.
        filter.setPriority(1000);
        registerReceiver(mMyReceiver, filter);
        String deviceId = JPushUtil.getDeviceId(this);
        SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        Log.e("device_id:", deviceId);
        // The save result is only logged; a failed save does not stop registration.
        boolean save_device_id = sharePrefenceUtil.save("device_id", deviceId);
        Log.e("save_device_id:", save_device_id + "");
        // The alias joins the user name's "#" parts, with an underscore after the first part only.
        // "ab#12#x" gives "ab_12x", and a name without "#", such as "ab", gives "ab_".
        String[] nameParts = UserStateUtil.getInstace().getUserName().split("#");
        StringBuilder alias = new StringBuilder();
        for (int i = 0; i < nameParts.length; i++) {
            alias.append(nameParts[i]);
            if (i == 0) {
                alias.append("_");
            }
        }


        // Only result code 0 is logged; other codes are dropped without a retry.
        JPushInterface.setAlias(this, alias.toString(), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if (i == 0) {
                    Log.e("别名设置成功:", s);
                }
            }
        });
        //将deviceId发到服务器，使服务器针对当前设备 推送消息
        bindDeviceId(deviceId);
    }

    /**
     * Posts the push id under regist_id together with the device type. An unsuccessful answer is
     * only logged, and transport errors reach an empty onError.
     */
    private void bindDeviceId(String deviceId) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("regist_id", deviceId);
        params.put("type", "AndrDeivce");
        httpTools.post("https://www.tripapp.example/app/devices/bind", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (!responseArray.isSuccess()) {
                    Log.e("bind_device:", responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Every resume refreshes the message dot. From the second resume on, the fragment being shown
     * also reloads its data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRead();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
        if (firstIn) {
            firstIn = false;
        } else {
            if (fragmentCurrent == orderListFragment) {
                orderListFragment.refresh();
            }
            if (fragmentCurrent == fleetFragment) {
                fleetFragment.getData();
            }
            if (fragmentCurrent == guideSpaceFragment) {
                guideSpaceFragment.getData();
                guideSpaceFragment.getCompletePercent();
            }
            if (fragmentCurrent == fleetSpaceFragment) {
                fleetSpaceFragment.getData();
                fleetSpaceFragment.getCompletePercent();
            }
            if (fragmentCurrent == guideCalendarFragment) {
                guideCalendarFragment.getCalendar(1);
            }
            // The partner tab refreshes both the bottom badge and the fragment's own unread info.
            if (fragmentCurrent == globalPartnersFragment) {
                getGlobalNoRead();
                globalPartnersFragment.getNoReadInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up: the database helper, the push receiver and the EventBus
        // subscription. It then flushes pending analytics before the framework's own onDestroy
        // runs.
        DBUtil.getInstace(this).close();
        unregisterReceiver(mMyReceiver);
        EventBus.getDefault().unregister(this);
        ZhugeSDK.getInstance().flush(getApplicationContext());
        super.onDestroy();
    }

    /**
     * 获取通知 消息已读
     */
    public void getRead() {
        // Answer data "1" shows the new-message dot and any other value hides it. An unsuccessful
        // answer toasts its error and leaves the dot as it was.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tripapp.example/app/notifications/all_read", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseString responseString = JSON.parseObject(string, ResponseString.class);
                if (responseString.isSuccess()) {
                    if (responseString.getData().equals("1")) {
                        new_message.setVisibility(View.VISIBLE);
                    } else {
                        new_message.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showShortToast(responseString.getErrorMsg());
                }

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * 退出登录 关闭主界面
     */
    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        // With EventBus's default thread mode this runs on the posting thread, whatever the method
        // name says. It closes the main screen only when the event asks to finish.
        if (event.isFinish()) {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(UploadCheck uploadCheck) {
        // An upload-check event with isChecking set refreshes the review status, which updates the
        // space fragment.
        if (uploadCheck.isChecking) {
            getCheckState();
        }
    }

    /**
     * Every back press goes to exitBy2Click. super is never called, and false is returned for all
     * keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // isExit is static, so the two-press window spans activity instances. The first press arms
        // it and a Timer thread disarms it after 2000 ms. For example, presses at 0 ms and 1500 ms
        // exit, while presses at 0 ms and 2500 ms each show the toast.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; //取消退出
                }
            }, 2000);
        } else {
            finish();
            // System.exit(0) ends the whole process right after finish, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Stores review_status under "check_status" and hands the status to the supplier or guide
     * space fragment, chosen by user type. Both fragments exist from initFragment even if they
     * have not been shown yet.
     */
    public void getCheckState() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tripapp.example/app/suppliers/review_status", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("check_code", string);
                TypeReference<ResponseObject<ReviewStatus>> typeRef = new TypeReference<ResponseObject<ReviewStatus>>() {
                };
                ResponseObject<ReviewStatus> responseObject = JSON.parseObject(string, typeRef);
                if (responseObject.isSuccess()) {
                    ReviewStatus reviewStatus = responseObject.getData();
                    SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil(MainActivity.this);
                    sharePrefenceUtil.save("check_status", reviewStatus.getReview_status());
                    if (user_type.equals("CompanySupplier")) {
                        fleetSpaceFragment.setStates(reviewStatus);
                    } else {
                        guideSpaceFragment.setStates(reviewStatus);
                    }
                } else {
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
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * With bookings present, a worker thread only posts INPUT_CALENDER, so the writes themselves
     * run in mHandler on the main thread. An empty list writes nothing and skips the sync-success
     * report.
     */
    public void inputCalenderEvent() {
        if (calender_data.size() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = INPUT_CALENDER;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
    }

    private void calenderIsOpen() {
        //是否开启日历同步
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        // Asks whether calendar sync is on for this account. If it is on, the code makes sure
        // calendar permission is held (a runtime check from Android M) and then fetches bookings.
        // If it is off, it offers to enable sync, on the first launch only.
        httpTools.get("https://www.tripapp.example/app/calendars/look", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseObject<CalenderLock> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<CalenderLock>>() {
                });
                if (responseObject.isSuccess()) {
                    CalenderLock data = responseObject.getData();
                    isOpen = data.isOpen();
                    if (isOpen) {
                        // Below M, permissions are granted at install, so bookings are fetched
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this,
                                    Manifest.permission.WRITE_CALENDAR)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // The answer arrives in onRequestPermissionsResult, and doNext
                                // fetches bookings because isOpen is true.
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                                        REQUEST_PERMISSON);
                            } else {
                                getCalender();
                            }
                        } else {
                            getCalender();
                        }
                    } else {
                        //是否是第一次进入
                        sharePrefenceUtil = new SharePrefenceUtil(MainActivity.this);
                        // The "first_in" flag is saved as false before the dialog appears, so the
                        // offer is shown at most once, whichever button is pressed.
                        if (sharePrefenceUtil.isFirstIn()) {
                            final boolean firstInSaved = sharePrefenceUtil.save("first_in", false);
                            sureMainDialog = DialogHelper.calenderDialog(MainActivity.this, "提示", "新增手机日历同步功能，自动将订单日程添加到手机日历，以便提醒您的行程时间。", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sureMainDialog.dismiss();
                                    if (v.getId() == R.id.btn_sure) {
                                        HashMap<String, Object> eventProperty = new HashMap<String, Object>();
                                        // Counts each consent in the analytics service.
                                        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "同意同步手机日历次数统计", eventProperty);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (ContextCompat.checkSelfPermission(MainActivity.this,
                                                    Manifest.permission.WRITE_CALENDAR)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                // Permission is requested only if the flag save
                                                // succeeded. doNext then switches the sync on
                                                // server-side, because isOpen is false.
                                                if (firstInSaved) {
                                                    ActivityCompat.requestPermissions(MainActivity.this,
                                                            new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                                                            REQUEST_PERMISSON);
                                                }
                                            } else {
                                                // With permission already held, the server flag is
                                                // switched on, and its success answer fetches
                                                // bookings.
                                                switchCalender(1);
                                            }
                                        } else {
                                            switchCalender(1);
                                        }

                                    }

                                }
                            });
                        }

                    }

                } else {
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
            public void onLoading(long count, long current) {

            }
        });
    }

    private void getCalender() {

        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        // The device identifier from AppUtils.getIEMI and the type identify this device's calendar
        // to the server; updateCalenderTime sends the same pair.
        params.put("uid", AppUtils.getIEMI(MainActivity.this));
        params.put("type", "AndrDeivce");
        httpTools.get("https://www.tripapp.example/app/calendars/bookings", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray<InputCalender> responseArray = JSON.parseObject(string, new TypeReference<ResponseArray<InputCalender>>() {
                });
                if (responseArray.isSuccess()) {
                    // Replaces the previous list, then writes it to the phone calendar.
                    calender_data = responseArray.getData();
                    inputCalenderEvent();

                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * isOpen here is 1 to turn sync on or 0 to turn it off, sent as the "open" string. A
     * successful 1 continues to getCalender, and a successful 0 only shows a toast. The parameter
     * shadows the field isOpen, which is not updated.
     */
    private void switchCalender(final int isOpen) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("open", isOpen + "");
        httpTools.post("https://www.tripapp.example/app/calendars/switch", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    if (isOpen == 1) {
                        getCalender();
                    } else {
                        Utils.showShortToast("日历已关闭");
                    }
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }


    /**
     * Forwarded to doNext after the framework callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Only grantResults[0] is checked, which is the WRITE_CALENDAR answer listed first in both
     * requests. If granted, bookings are fetched when sync is already on; otherwise sync is
     * switched on. If denied while sync is on, the user is offered to turn sync off for all
     * devices; if denied while it is off, nothing happens.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSON) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isOpen) {
                    getCalender();
                } else {
                    switchCalender(1);
                }
            } else {
                //判断开关是开着还是关着
                if (isOpen) {
                    sureMainDialog = DialogHelper.sureMainDialog(MainActivity.this, "关闭日历同步功能", "手机日历权限未开，无法将订单行程同步至手机日历，是否需要关闭日历同步开关，关闭后其他设备的同步功能也将统一关闭。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sureMainDialog.dismiss();
                            if (v.getId() == R.id.btn_sure) {
                                // Confirming sends open=0 to the server.
                                switchCalender(0);
                            }

                        }
                    });
                }

            }
        }
    }

    /**
     * Tells the server that this device finished a sync, identified by the same uid and type as
     * getCalender. The answer is parsed but not acted on.
     */
    public void updateCalenderTime() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("uid", AppUtils.getIEMI(MainActivity.this));
        params.put("type", "AndrDeivce");
        httpTools.post("https://www.tripapp.example/app/calendars/syncsuccess", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    //更新了时间也不做任何事
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * The count is compared as the string "0": exactly "0" hides the partner badge, and any other
     * value shows it. No number is displayed here.
     */
    public void getGlobalNoRead() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tripapp.example/app/guides/unread", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseObject<NotifierInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<NotifierInfo>>() {
                });
                if (responseObject.isSuccess()) {
                    NotifierInfo data = responseObject.getData();
                    if (data.getCount().equals("0")) {
                        global_count.setVisibility(View.GONE);
                    } else {
                        global_count.setVisibility(View.VISIBLE);
                    }

                } else {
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
            public void onLoading(long count, long current) {

            }
        });
    }


    /**
     * Checks for bookings with pending uploads and then runs calenderIsOpen whatever the answer.
     * It runs after the notice is dismissed when there are some, and immediately when there are
     * none or the answer is unsuccessful. Chaining it this way keeps the notice and the calendar
     * offer from opening together.
     */
    public void hasOpinionsNoUpdate() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tripapp.example/app/bookings/has_unupload", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseObject<HasUnUpload> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<HasUnUpload>>() {
                });
                if (responseObject.isSuccess()) {
                    HasUnUpload data = responseObject.getData();
                    if (data.isHas_unupload()) {
                        sureMainDialog = DialogHelper.onlySureDialog(MainActivity.this, "提示",
                                data.getDesc(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sureMainDialog.dismiss();
                                        calenderIsOpen();
                                    }
                                });
                    } else {
                        //这里去检查是否打开日历
                        calenderIsOpen();
                    }


                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                    //这里去检查是否打开日历
                    calenderIsOpen();
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Gives each WeChat request a transaction id made of the type followed by the current
     * millisecond count. For example, "webpage" and 1234 give "webpage1234"; a null type gives
     * just the count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * Shows the overlay first, then hides it again once leadPosition passes the last index of the
     * list for this tab and user type. Otherwise it displays the image at leadPosition.
     */
    private void showLeadPic(int bottomPosition) {
        show_lead.setVisibility(View.VISIBLE);
        switch (bottomPosition) {
            case 0:
                //当前的位置大于剩余的lead个数的时候，lead消失
                if (leadPosition > ((user_type.equals("CompanySupplier") ? orderFleetLead.size() : orderGuideLead.size()) - 1)) {
                    // Both user types have four images here, so leadPosition 4 is the first value
                    // that hides the overlay.
                    show_lead.setVisibility(View.GONE);
                } else {
                    if (user_type.equals("CompanySupplier")) {
                        show_lead.setImageResource(orderFleetLead.get(leadPosition));
                    } else {
                        show_lead.setImageResource(orderGuideLead.get(leadPosition));
                    }
                }
                break;
            case 1:
                //当前的位置大于剩余的lead个数的时候，lead消失
                if (leadPosition > ((user_type.equals("CompanySupplier") ? fleetLead.size() : calenderLead.size()) - 1)) {
                    // Two images for either user type, so the second tap hides the overlay.
                    show_lead.setVisibility(View.GONE);
                } else {
                    if (user_type.equals("CompanySupplier")) {
                        show_lead.setImageResource(fleetLead.get(leadPosition));
                    } else {
                        show_lead.setImageResource(calenderLead.get(leadPosition));
                    }
                }
                break;
            case 2:
                //当前的位置大于剩余的lead个数的时候，lead消失
                if (leadPosition > (1 - 1)) {
                    // Tab 2 has one image per user type: leadPosition 0 shows it and any tap hides
                    // it. Suppliers see index 0 and others see index 1.
                    show_lead.setVisibility(View.GONE);
                } else {
                    if (user_type.equals("CompanySupplier")) {
                        show_lead.setImageResource(globalParterLead.get(0));
                    } else {
                        show_lead.setImageResource(globalParterLead.get(1));
                    }
                }
                break;
            case 3:
                //当前的位置大于剩余的lead个数的时候，lead消失
                if (leadPosition > ((user_type.equals("CompanySupplier") ? userFleetLead.size() : userGuideLead.size()) - 1)) {
                    // Two images for either user type, so the second tap hides the overlay.
                    show_lead.setVisibility(View.GONE);
                } else {
                    if (user_type.equals("CompanySupplier")) {
                        show_lead.setImageResource(userFleetLead.get(leadPosition));
                    } else {
                        show_lead.setImageResource(userGuideLead.get(leadPosition));
                    }
                }
                break;
            default:
                // Any other tab index hides the overlay.
                show_lead.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Fetches the invite link, title and text, then sends a WeChat webpage message to a chat
     * session, with the app logo as thumbnail. An unsuccessful answer shows nothing.
     */
    private void getShareMessage() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tripapp.example/app/suppliers/share", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseObject<ShareMessage> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<ShareMessage>>() {
                });
                if (responseObject.isSuccess()) {
                    ShareMessage data = responseObject.getData();
                    // The API object is recreated and registered on every share.
                    wxapi = WXAPIFactory.createWXAPI(MainActivity.this, APP_ID, true);
                    boolean appInstalled = wxapi.isWXAppInstalled();
                    // Without WeChat installed, only a toast is shown and no analytics event is
                    // recorded.
                    if (appInstalled) {
                        wxapi.registerApp(APP_ID);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = data.getUrl();
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = webpage;
                        msg.title = data.getTitle();
                        msg.description = data.getContent();
                        // The bundled logo is decoded and turned into bytes for thumbData.
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon);
                        msg.thumbData = Utils.bmpToByteArray(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        //WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈，
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxapi.sendReq(req);
                        HashMap<String, Object> newPartnerMap = new HashMap<String, Object>();
                        // Counted in analytics once the request is handed to WeChat, before any
                        // outcome of the share is known.
                        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "微信邀请车导次数统计", newPartnerMap);

                    } else {
                        Utils.showShortToast("请先安装微信");
                    }

                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }
}

/*
 * Runs the settings screen: an about link, a calendar-sync toggle and logout. On start it asks the
 * server whether calendar sync is open, sets isOpen and the switch icon, and asks for calendar
 * permission if sync is open but not granted. Turning sync on needs WRITE_CALENDAR on API 23 and
 * above; the permission result is handled in doNext, which either switches sync on or fetches
 * bookings. Fetched bookings are stored in calender_data, then a background thread posts a message
 * to mHandler, which writes each booking to the phone calendar and reports success to the server.
 * Logout asks for confirmation, unbinds the device on the server, clears the push alias, logs out
 * locally, posts a LogoutEvent and returns to StartActivity.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalenderLock;
import com.telrivo.haihuilai.haihuilai.EntityClass.InputCalender;
import com.telrivo.haihuilai.haihuilai.EntityClass.LogoutEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.AppUtils;
import com.telrivo.haihuilai.haihuilai.Utils.CalenderUtils;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout about_our;
    private TextView out_login;
    private Dialog sureMainDialog;
    private ImageView calender_switch;
    private HttpTools httpTools;
    /**
     * Mirrors the server's sync state; it changes only after a successful reply in calenderIsOpen
     * or switchCalender, and doNext reads it to tell which path asked for permission.
     */
    private boolean isOpen;
    /**
     * Filled by getCalender's reply and read by inputCalenderEvent and the handler, which run
     * after it.
     */
    private List<InputCalender> calender_data;

    /**
     * The only message code mHandler acts on.
     */
    private static final int INPUT_CALENDER = 3456;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and the calendar writes below run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case INPUT_CALENDER:
                    // Writes every fetched booking with its title, start and end times and alert
                    // number, then reports the sync once, after the loop.
                    for(int i=0;i<calender_data.size();i++){
                        InputCalender inputCalender = calender_data.get(i);
                        CalenderUtils.getInstance().writeEvent(inputCalender.getTitle(),inputCalender.getStart_time(),
                                inputCalender.getEnd_time(),inputCalender.getAlert_number());
                    }
                    updateCalenderTime();
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * One request code serves both permission prompts; doNext uses isOpen to tell them apart.
     */
    private static final int REQUEST_PERMISSON = 6543;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        httpTools = new HttpTools(this);
        initViews();
        initListeners();
        // Asynchronous; the switch icon and isOpen stay at their defaults until the reply arrives.
        calenderIsOpen();
        HashMap<String, Object> setting_page = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(),"设置页访问次数统计",setting_page);
    }

    private void initListeners() {
        about_our.setOnClickListener(this);
        calender_switch.setOnClickListener(this);
        out_login.setOnClickListener(this);
    }

    private void initViews() {
        initToolbar("设置页");
        about_our = initLinearLayout(R.id.about_our);
        calender_switch = initImageView(R.id.calender_switch);
        out_login = initTextView(R.id.out_login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){


            case R.id.calender_switch:
                HashMap<String, Object> eventProperty = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"日历同步开关操作次数统计",eventProperty);
                // Switching off needs no permission, so the server is called directly with 0.
                if(isOpen){
                    switchCalender(0);
                }else {
                    // Runtime permission checks start at API 23; on older versions the permission
                    // is granted at install, so sync is switched on straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            // Asks for both write and read access; the result arrives in
                            // onRequestPermissionsResult, where doNext sees isOpen false and calls
                            // switchCalender(1) if write access was granted.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_PERMISSON);
                        }else {
                            switchCalender(1);
                        }
                    }else{
                        switchCalender(1);
                    }
                }
                break;
            case R.id.about_our:
                Intent intent = new Intent(this,AboutOurActivity.class);
                startActivity(intent);
                break;
            case R.id.out_login:
                // Any button dismisses the dialog; only the btn_sure button goes on to unbind.
                sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "确认退出登录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureMainDialog.dismiss();
                        if (v.getId() == R.id.btn_sure) {
                            unbind();
                        }
                    }
                });
                break;
        }
    }
    private void calenderIsOpen() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/calendars/look",params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                ResponseObject<CalenderLock> responseObject = JSON.parseObject(s,new TypeReference<ResponseObject<CalenderLock>>(){});
                if(responseObject.isSuccess()){
                    CalenderLock calenderLock = responseObject.getData();
                    isOpen = calenderLock.isOpen();
                    // When the server reports sync open but write permission is missing on API
                    // 23+, permission is requested here; a grant then leads doNext to getCalender
                    // because isOpen is already true.
                    if(isOpen){
                        calender_switch.setImageResource(R.mipmap.calender_open);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_CALENDAR)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_PERMISSON);
                            }
                        }
                    }else{
                        calender_switch.setImageResource(R.mipmap.calender_close);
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
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Sends open as the string "0" or "1". For example open=1 posts "open"="1", and on success
     * sets the open icon, makes isOpen true and downloads bookings; open=0 only sets the closed
     * icon and makes isOpen false.
     */
    private void switchCalender(final int open) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("open",open+"");
        httpTools.post("https://www.app-server.example/app/calendars/switch",params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // Only the success flag and error message are needed, so the reply is parsed
                // without an element type.
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if(responseArray.isSuccess()){
                    if(open==0){
                        calender_switch.setImageResource(R.mipmap.calender_close);
                        isOpen = false;
                    }else {//从关变开
                        calender_switch.setImageResource(R.mipmap.calender_open);
                        isOpen = true;
                        getCalender();

                    }
                }else {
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
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }
    /**
     * Acts only on REQUEST_PERMISSON and checks grantResults[0], the WRITE_CALENDAR result because
     * it is first in the requested array. On a grant, if sync is already open on the server it
     * fetches bookings, otherwise it was the toggle asking and sync is switched on. On a denial
     * with sync open, the user is offered to switch sync off; with sync closed nothing happens and
     * the switch stays off.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSON) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isOpen){
                    getCalender();
                }else {
                    switchCalender(1);
                }

            } else {
                if(isOpen){
                    sureMainDialog = DialogHelper.sureMainDialog(this, "关闭日历同步功能","手机日历权限未开，无法将订单行程同步至手机日历" +
                                    "，是否需要关闭日历同步开关，关闭后其他设备的同步功能也将统一关闭。",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sureMainDialog.dismiss();
                                    if (v.getId() == R.id.btn_sure) {
                                        switchCalender(0);
                                    }
                                }
                            });
                }

            }
        }
    }
    private void getCalender() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        // The value from AppUtils.getIEMI and the fixed "AndrDeivce" label go with each booking
        // fetch and with updateCalenderTime's report.
        params.put("uid",AppUtils.getIEMI(this));
        params.put("type","AndrDeivce");
        httpTools.get("https://www.app-server.example/app/calendars/bookings",params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                ResponseArray<InputCalender> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<InputCalender>>() {});
                if (responseArray.isSuccess()) {
                    // Replaces any earlier list; the handler writes this list later.
                    calender_data =responseArray.getData();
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
     * Does nothing when there are no bookings, so updateCalenderTime is not called for an empty
     * list. The new thread only posts INPUT_CALENDER; the calendar writes themselves run in
     * mHandler on the main thread.
     */
    public void inputCalenderEvent() {
        if (calender_data.size() != 0 ) {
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
    /**
     * POSTs the same uid and type as getCalender to report the sync; the reply is parsed, but
     * success and failure lead to the same outcome.
     */
    public void updateCalenderTime() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("uid",AppUtils.getIEMI(this));
        params.put("type","AndrDeivce");
        httpTools.post("https://www.app-server.example/app/calendars/syncsuccess",params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {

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
     * Sends the device_id saved in shared preferences as regist_id. Every local logout step waits
     * for the server to confirm the unbind; a failed reply only shows a toast and leaves the user
     * logged in.
     */
    private void unbind() {
        String device_id = new SharePrefenceUtil(MainApplication.getInstance()).read("device_id");
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("regist_id",device_id);
        httpTools.post("https://www.app-server.example/app/devices/unbind",params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    // Sets the push alias to an empty string; the callback only logs when the
                    // result code is 0.
                    JPushInterface.setAlias(SettingActivity.this, "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String alias, Set<String> tags) {
                            if (responseCode == 0) {//设置成功
                                Log.e("别名设置成功:", alias);
                            }
                        }
                    });
                    boolean logout = UserStateUtil.getInstace().logout();
                    // Navigation and the logout event happen only if the local logout returns
                    // true.
                    if(logout) {
                        HashMap<String, Object> logoutEvent = new HashMap<>();
                        ZhugeSDK.getInstance().track(MainApplication.getInstance(),"退出登录次数统计",logoutEvent);
                        // Posted on the default EventBus so that other screens subscribed to
                        // LogoutEvent can react.
                        EventBus.getDefault().post(new LogoutEvent(true));
                        Intent intent = new Intent(SettingActivity.this, StartActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                        // finish removes the settings screen, so pressing back from StartActivity
                        // does not return here.
                        finish();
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

}

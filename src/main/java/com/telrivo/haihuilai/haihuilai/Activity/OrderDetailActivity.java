/*
 * Shows one booking's detail page to a guide or supplier and drives a bottom row of action buttons
 * from the booking's status. onCreate reads booking_id from the launching Intent, builds the
 * views, fetches the detail if a connection is up, and marks the order read. onResume fetches
 * again, so when online the detail request runs twice on first start. getDetail loads the
 * server-supplied page into the WebView and stores status, change_driver, alert_message and
 * is_air_booking, which setViews and onClick then read. Button taps either post a status change
 * and redraw the buttons locally, or open another screen; the page, a toolbar button and a JS
 * bridge lead to WeChat sharing or the email screen.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ShareMessage;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserDetail;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.AppUtils;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.dialog.SelectListDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView order_detail;
    private HttpTools httpTools;
    private String booking_id;
    private TextView single_text;
    /**
     * Left button of the two-button row (layout id left_text); it always opens the
     * itinerary-change screen.
     */
    private TextView lefe_text;
    /**
     * Right button of the two-button row; it is bound to layout id "right", not "right_text".
     */
    private TextView right_text;
    /**
     * Toolbar button bound to layout id "right_text"; onClick's R.id.right_text case therefore
     * belongs to this field, not to right_text.
     */
    private TextView toolbar_right_text;
    /**
     * Booking state from the last successful detail response, or "travelled" after finishAirOrder;
     * null until the first detail response arrives.
     */
    private String status;
    private Dialog sureMainDialog;
    /**
     * Server flag; together with the CompanySupplier user type it decides whether "starting_soon"
     * offers reassignment, and it is passed on to GuideListActivity.
     */
    private boolean change_driver;
    /**
     * Server text used as the body of the reassign-guide confirmation dialog.
     */
    private String alert_message;
    private SelectListDialog selectListDialog;
    private LinearLayout multi_text_layout;
    /**
     * Selects between the two button layouts that setViews and the action callbacks draw for each
     * status.
     */
    private boolean is_air_booking;
    //App_ID
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI wxapi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        httpTools = new HttpTools(MainApplication.getInstance());
        booking_id = getIntent().getStringExtra("booking_id");
        initViews();
        // Offline, a tips layout replaces the content and the button row is hidden; listeners and
        // the read call below still run.
        if (Utils.isHttpConnecting()) {
            getDetail();
        } else {
            int color = getResources().getColor(R.color.text_gray);
            showTipsLayout("网络连接失败", color, R.mipmap.no_wifi);
            multi_text_layout.setVisibility(View.GONE);
        }
        initListeners();
        HashMap<String, Object> properties = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车导订单页访问次数统计", properties);
        // Runs whether or not a connection was found; its failure is reported only through the
        // server's error message.
        readOrder();
    }

    public void initViews() {
        initToolbar("订单详情");
        order_detail = (WebView) findViewById(R.id.order_detail);
        toolbar_right_text = initTextView(R.id.right_text);
        toolbar_right_text.setText("下载行程单");
        toolbar_right_text.setVisibility(View.VISIBLE);
        //webView页面添加JS接口
        WebSettings webSettings = order_detail.getSettings();
        // JavaScript must be on for the loaded page to call JsInterface.sendEmail.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Page scripts reach the bridge under the global name JsInterface, e.g.
        // JsInterface.sendEmail().
        order_detail.addJavascriptInterface(new JsInterface(), "JsInterface");
        order_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView; returning true tells the WebView the
                // app has handled it, so no external browser opens.
                view.loadUrl(url);
                return true;
            }
        });
        single_text = initTextView(R.id.single_text);
        lefe_text = initTextView(R.id.left_text);
        right_text = initTextView(R.id.right);
        multi_text_layout = initLinearLayout(R.id.multi_text_layout);
    }

    public void initListeners() {
        single_text.setOnClickListener(this);
        lefe_text.setOnClickListener(this);
        right_text.setOnClickListener(this);
        toolbar_right_text.setOnClickListener(this);
    }

    public void getDetail() {
        // Starts from the user's login parameters and adds the booking id; getShareMessage,
        // readOrder, finishAirOrder and the confirm call build their params the same way.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("booking_id", booking_id);
        httpTools.get("https://www.tripguide.example/app/bookings/status", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String response_data) {
                Log.e("response_data", response_data);
                ResponseObject<UserDetail> responseObject = JSON.parseObject(response_data, new TypeReference<ResponseObject<UserDetail>>() {
                });
                if (responseObject.isSuccess()) {
                    String user_email = UserStateUtil.getInstace().getUserName();
                    try {
                        // Encodes the login name so characters such as '@' or '+' survive as a
                        // query value; on an encoding error the raw name is used.
                        user_email = URLEncoder.encode(user_email, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = "https://www.tripguide.example" + responseObject.getData().getUrl() +
                            "?version=android_" + AppUtils.getClientVersionName(MainApplication.getInstance()) +
                            "&user_email=" + user_email + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                    order_detail.loadUrl(url);
                    // These four fields are set before setViews because it and the click handlers
                    // read them rather than the response.
                    status = responseObject.getData().getStatus();
                    change_driver = responseObject.getData().isChange_driver();
                    alert_message = responseObject.getData().getAlert_message();
                    is_air_booking = responseObject.getData().is_air_booking();
                    setViews();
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
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //旅行结束
            case R.id.right:
                // While the service runs, a confirmation dialog guards finishAirOrder; in other
                // states the button opens FinishTravelActivity for the same booking.
                if (status.equals("travelling") || status.equals("can_travelled")) {
                    sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "是否确认结束此次服务。", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes for either button; only the confirm button
                            // (btn_sure) ends the service.
                            sureMainDialog.dismiss();
                            if (view.getId() == R.id.btn_sure) {
                                finishAirOrder();
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(OrderDetailActivity.this, FinishTravelActivity.class);
                    intent.putExtra("booking_id", booking_id);
                    startActivity(intent);
                }
                break;
            // 指派导游
            case R.id.single_text:
                // 订单详情尚未加载
                if (status == null) {
                    break;
                }
                // The status strings here must match those in setViews; an unlisted status makes
                // the tap do nothing.
                switch (status) {
                    //指派导游
                    case "no_driver":
                        Intent intent = new Intent(OrderDetailActivity.this, GuideListActivity.class);
                        intent.putExtra("booking_id", booking_id);
                        startActivity(intent);
                        break;
                    //开始服务
                    case "can_travelling":
                        // Asks the server to start the service. The status field is not changed
                        // here; the next getDetail, e.g. from onResume, replaces it.
                        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
                        params.put("booking_id", booking_id);
                        httpTools.post("https://www.tripguide.example/app/bookings/confirm_travelling", params, new HttpCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onLoading(long total, long current) {

                            }

                            @Override
                            public void onResult(String response_data) {
                                // The air branch draws the same buttons as setViews' "travelling"
                                // air branch; the other branch draws the layout setViews uses for
                                // finished non-air bookings, with an active "上传意见单" button.
                                ResponseArray responseArray = JSON.parseObject(response_data, new TypeReference<ResponseArray>() {
                                });
                                if (responseArray.isSuccess()) {
                                    if (is_air_booking) {
                                        multi_text_layout.setVisibility(View.VISIBLE);
                                        single_text.setVisibility(View.GONE);
                                        lefe_text.setText("行程变更");
                                        lefe_text.setTextColor(getResources().getColor(R.color.white));
                                        lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                                        lefe_text.setTextColor(getResources().getColor(R.color.white));
                                        right_text.setClickable(false);
                                        right_text.setText("结束服务");
                                        right_text.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                                        right_text.setTextColor(getResources().getColor(R.color.text_gray));
                                    } else {
                                        multi_text_layout.setVisibility(View.VISIBLE);
                                        single_text.setVisibility(View.GONE);
                                        right_text.setVisibility(View.VISIBLE);
                                        right_text.setText("上传意见单");
                                        right_text.setClickable(true);
                                        right_text.setTextColor(getResources().getColor(R.color.white));
                                        right_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                                        lefe_text.setText("行程变更");
                                        lefe_text.setTextColor(getResources().getColor(R.color.white));
                                        lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                                        lefe_text.setClickable(true);
                                        lefe_text.setTextColor(getResources().getColor(R.color.white));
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
                        });
                        break;
                    //改派导游
                    case "starting_soon":
                        // Only CompanySupplier users get the dialog; for others the tap has no
                        // effect. The if governs just the dialog assignment, and the break below
                        // runs in every case.
                        if (UserStateUtil.getInstace().getUserType().equals("CompanySupplier"))
                            sureMainDialog = DialogHelper.sureMainDialog(this, "改派导游", alert_message, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sureMainDialog.dismiss();
                                    if (view.getId() == R.id.btn_sure) {
                                        Intent intent = new Intent(OrderDetailActivity.this, GuideListActivity.class);
                                        intent.putExtra("booking_id", booking_id);
                                        // Passes the server's change_driver flag so the guide list
                                        // knows this is a reassignment.
                                        intent.putExtra("change_driver", change_driver);
                                        startActivity(intent);
                                    }
                                }
                            });
                        break;
                }
                break;
            //行程变更
            case R.id.left_text:
                // Opens the change screen for this booking whatever its status.
                Intent intent = new Intent(OrderDetailActivity.this, ChangeTravelActivity.class);
                intent.putExtra("booking_id", booking_id);
                startActivity(intent);
                break;
            // 分享行程单
            case R.id.right_text:
                selectListDialog = SelectListDialog.newInstance("选择邀请方式", getResources().getStringArray(R.array.travel_send_list), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            HashMap<String, Object> properties = new HashMap<>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "行程单微信分享次数", properties);
                            getShareMessage();
                        } else if (position == 1) {
                            Intent intent = new Intent(OrderDetailActivity.this, SendEmailActivity.class);
                            intent.putExtra("booking_id", booking_id);
                            intent.putExtra("tag", "confirm_ticket");
                            startActivity(intent);
                        }
                        // Runs after any item, so the list always closes once a choice is made.
                        selectListDialog.dismiss();
                    }
                });
                selectListDialog.setCancelable(true);
                selectListDialog.show(getSupportFragmentManager(), "SelectListDialog");
                break;
        }
    }

    /**
     * Turns the current status into labels, enabled state and colours for the bottom buttons.
     * Statuses not listed leave the views as they were, so stale settings from an earlier status
     * can remain.
     */
    public void setViews() {
        switch (status) {
            // 指派导游
            case "no_driver":
                single_text.setText("指派导游");
                single_text.setTextColor(getResources().getColor(R.color.white));
                single_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                break;
            // 即将开始
            case "starting_soon":
                // Reassignment is offered only when the server allows it and the user is a
                // CompanySupplier; every other case shows a grey, unclickable "即将开始".
                if (change_driver) {
                    if (UserStateUtil.getInstace().getUserType().equals("CompanySupplier")) {
                        single_text.setText("改派导游");
                        single_text.setClickable(true);
                        single_text.setTextColor(getResources().getColor(R.color.white));
                        single_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                    } else {
                        single_text.setText("即将开始");
                        single_text.setClickable(false);
                        single_text.setTextColor(getResources().getColor(R.color.text_gray));
                        single_text.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                    }
                } else {
                    single_text.setText("即将开始");
                    single_text.setClickable(false);
                    single_text.setTextColor(getResources().getColor(R.color.text_gray));
                    single_text.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                }
                break;
            // Shows "开始服务", which onClick turns into the confirm_travelling request.
            case "can_travelling":
                single_text.setText("开始服务");
                single_text.setClickable(true);
                single_text.setTextColor(getResources().getColor(R.color.white));
                single_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                break;
            //服务中
            case "travelling":
                // Both branches show "结束服务" as not clickable; the air branch uses a dark grey
                // background, the other a grey one with white text.
                if (is_air_booking) {
                    multi_text_layout.setVisibility(View.VISIBLE);
                    single_text.setVisibility(View.GONE);
                    lefe_text.setText("行程变更");
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    right_text.setClickable(false);
                    right_text.setText("结束服务");
                    right_text.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                    right_text.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    multi_text_layout.setVisibility(View.VISIBLE);
                    single_text.setVisibility(View.GONE);
                    right_text.setVisibility(View.VISIBLE);
                    right_text.setText("结束服务");
                    right_text.setClickable(false);
                    right_text.setTextColor(getResources().getColor(R.color.white));
                    right_text.setBackgroundColor(getResources().getColor(R.color.text_gray));
                    lefe_text.setText("行程变更");
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                    lefe_text.setClickable(true);
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            // 服务中/已结束
            case "can_travelled":
                // Enables "结束服务"; tapping it goes through the confirmation dialog in onClick to
                // finishAirOrder.
                if (is_air_booking) {
                    multi_text_layout.setVisibility(View.VISIBLE);
                    single_text.setVisibility(View.GONE);
                    right_text.setVisibility(View.VISIBLE);
                    right_text.setText("结束服务");
                    right_text.setClickable(true);
                    right_text.setTextColor(getResources().getColor(R.color.white));
                    right_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                    lefe_text.setText("行程变更");
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                } else {
                    multi_text_layout.setVisibility(View.VISIBLE);
                    single_text.setVisibility(View.GONE);
                    right_text.setVisibility(View.VISIBLE);
                    right_text.setText("结束服务");
                    right_text.setClickable(true);
                    right_text.setTextColor(getResources().getColor(R.color.white));
                    right_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                    lefe_text.setText("行程变更");
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                    lefe_text.setClickable(true);
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case "complain":
            case "travelled":
            case "closed":
                // Air bookings show a disabled "服务已结束"; others show "上传意见单", which onClick opens
                // as FinishTravelActivity because these statuses are not travelling or
                // can_travelled.
                if (is_air_booking) {
                    multi_text_layout.setVisibility(View.VISIBLE);
                    single_text.setVisibility(View.GONE);
                    lefe_text.setText("行程变更");
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                    right_text.setClickable(false);
                    right_text.setText("服务已结束");
                    right_text.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                    right_text.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    multi_text_layout.setVisibility(View.VISIBLE);
                    single_text.setVisibility(View.GONE);
                    right_text.setVisibility(View.VISIBLE);
                    right_text.setText("上传意见单");
                    right_text.setClickable(true);
                    right_text.setTextColor(getResources().getColor(R.color.white));
                    right_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                    lefe_text.setText("行程变更");
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                    lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                    lefe_text.setClickable(true);
                    lefe_text.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            // Cancel states change only the label, clickability and text colour of single_text;
            // its background keeps whatever it had.
            case "cancelling":
                single_text.setText("退单中");
                single_text.setClickable(false);
                single_text.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case "cancelled":
                single_text.setText("退单完成");
                single_text.setClickable(false);
                single_text.setTextColor(getResources().getColor(R.color.text_gray));
                break;
        }
    }

    @Override
    protected void onResume() {
        // Refetching here redraws the buttons after returning from the guide list, change,
        // feedback or email screens.
        super.onResume();
        getDetail();
    }

    //航空订单结束按钮
    private void finishAirOrder() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("booking_id", booking_id);
        httpTools.post("https://www.tripguide.example/app/bookings/finish_travelling", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String response_data) {
                Log.e("response_data", response_data);
                ResponseArray responseArray = JSON.parseObject(response_data, ResponseArray.class);
                // Set before the success check; the next getDetail replaces it with the server's
                // value.
                status = "travelled";
                if (responseArray.isSuccess()) {
                    // On success air bookings show a disabled "服务已结束". Other bookings show "上传意见单"
                    // and go straight to FinishTravelActivity.
                    if (is_air_booking) {
                        multi_text_layout.setVisibility(View.VISIBLE);
                        single_text.setVisibility(View.GONE);
                        lefe_text.setText("行程变更");
                        lefe_text.setTextColor(getResources().getColor(R.color.white));
                        lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                        right_text.setClickable(false);
                        right_text.setText("服务已结束");
                        right_text.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                        right_text.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        multi_text_layout.setVisibility(View.VISIBLE);
                        single_text.setVisibility(View.GONE);
                        lefe_text.setText("行程变更");
                        lefe_text.setTextColor(getResources().getColor(R.color.white));
                        lefe_text.setBackground(getResources().getDrawable(R.drawable.press_yellow_button));
                        right_text.setClickable(true);
                        right_text.setText("上传意见单");
                        right_text.setBackground(getResources().getDrawable(R.drawable.press_button));
                        right_text.setTextColor(getResources().getColor(R.color.text_gray));
                        Intent intent = new Intent(OrderDetailActivity.this, FinishTravelActivity.class);
                        intent.putExtra("booking_id", booking_id);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    //用户查看订单更改已读状态
    private void readOrder() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("booking_id", booking_id);
        httpTools.post("https://www.tripguide.example/app/bookings/read", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String response_data) {
                ResponseArray responseArray = JSON.parseObject(response_data, ResponseArray.class);
                if (!responseArray.isSuccess()) {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    //微信分享
    private void getShareMessage() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("booking_id", booking_id);
        httpTools.get("https://www.tripguide.example/app/bookings/share", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String response_data) {
                ResponseObject<ShareMessage> responseObject = JSON.parseObject(response_data, new TypeReference<ResponseObject<ShareMessage>>() {
                });
                if (responseObject.isSuccess()) {
                    ShareMessage shareMessage = responseObject.getData();
                    // The API is created and the app id registered on each share; if WeChat is
                    // absent only a toast is shown.
                    wxapi = WXAPIFactory.createWXAPI(OrderDetailActivity.this, APP_ID, true);
                    boolean wechatInstalled = wxapi.isWXAppInstalled();
                    if (wechatInstalled) {
                        wxapi.registerApp(APP_ID);
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareMessage.getUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareMessage.getTitle();
                        msg.description = shareMessage.getContent();
                        // The app logo becomes the card thumbnail, converted to bytes by
                        // Utils.bmpToByteArray.
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon);
                        msg.thumbData = Utils.bmpToByteArray(thumb, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Gives each request a distinct id, e.g. "webpage" followed by the current
                        // millisecond count.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // WXSceneSession sends the card to a chat rather than to the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxapi.sendReq(req);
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
        });
    }

    /**
     * Prefixes the current time in milliseconds with the type; a null type yields the bare
     * millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public class JsInterface {
        @JavascriptInterface
        public void sendEmail() {
            // Called from page script, not the UI thread. It opens the email screen tagged
            // "download", where the share list uses "confirm_ticket".
            Intent intent = new Intent(OrderDetailActivity.this, SendEmailActivity.class);
            intent.putExtra("booking_id", booking_id);
            intent.putExtra("tag", "download");
            startActivity(intent);
        }
    }
}

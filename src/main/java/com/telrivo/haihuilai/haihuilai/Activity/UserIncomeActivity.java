/*
 * Income dashboard that reloads the user's money summary on every resume, fills four amount
 * fields, and gates the withdraw button behind an invoice-account check and a server check. Until
 * the income_first_in preference reads true, a two-step guide overlay is shown and then removed by
 * taps. If the summary reports a missing protocol, a dialog that cannot be cancelled sends the
 * user to the agreement screen, or closes this screen on back. Withdrawal combines the stored
 * summary (moneyInfo) with a second request, disabling the button on tap and re-enabling it on
 * most outcomes and always in onResume. has_bank starts from the intent, can be set true by an
 * AddBank event, and is forwarded to the account screen.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.baselibary.chengframe.SetStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.AddBank;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.InvoiceCheck;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.dialog.SelectListDialog;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//我的收入
public class UserIncomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView right_text, all_income, all_get_money, get_money, cam_out_money, outing_money;
    private LinearLayout guide_order_layout, income_layout;
    private RelativeLayout all_income_layout, all_get_money_layout, outing_money_layout;
    private ImageView show_lead;
    /**
     * has_invoice_account comes from the summary response, and can_get_money comes from the
     * withdraw check response.
     */
    private boolean has_bank, can_get_money, has_invoice_account;
    /**
     * Counts taps on the guide overlay: the first tap swaps to the second image, and any later tap
     * hides it.
     */
    private int leadTaps = 0;
    /**
     * Null until the first summary arrives; canGetMoney reads its balance flag and the protocol
     * dialog reads its url.
     */
    private IncomeInfo moneyInfo;
    private Dialog sureDialog;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_income);
        httpTools = new HttpTools(MainApplication.getInstance());
        // Defaults to false when absent; only the AddBank event can change it afterwards.
        has_bank = getIntent().getBooleanExtra("has_bank", false);
        initViews();
        initListeners();
        EventBus.getDefault().register(this);
        HashMap<String, Object> map = new HashMap<String, Object>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "收入页面访问次数统计" ,map);
        SharePrefenceUtil sharePrefenceUtil = new SharePrefenceUtil(this);
        // When the stored flag reads false, the overlay shows and the flag is saved as true, so
        // later visits skip it.
        boolean income_first_in = sharePrefenceUtil.readBoolean("income_first_in");
        if(!income_first_in){
            show_lead.setVisibility(View.VISIBLE);
            show_lead.setImageResource(R.mipmap.lead_income_account);
            // Always saves true, because this branch runs only when the flag read false.
            sharePrefenceUtil.save("income_first_in", !income_first_in);
        }else{
            show_lead.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        initToolbar("我的收入");
        SetStatus.compat(this, getResources().getColor(R.color.title_color));
        right_text = initTextView(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        // The "account" text in the toolbar opens the settlement account screen, which receives
        // has_bank.
        right_text.setText("账户");
        cam_out_money = initTextView(R.id.cam_out_money);
        outing_money = initTextView(R.id.outing_money);
        get_money = initTextView(R.id.get_money);
        all_income = initTextView(R.id.all_income);
        all_get_money = initTextView(R.id.all_get_money);
        show_lead = initImageView(R.id.show_lead);
        guide_order_layout = initLinearLayout(R.id.guide_order_layout);
        income_layout = initLinearLayout(R.id.income_layout);
        all_income_layout = initRelativeLayout(R.id.all_income_layout);
        all_get_money_layout = initRelativeLayout(R.id.all_get_money_layout);
        outing_money_layout = initRelativeLayout(R.id.outing_money_layout);
    }



    private void initListeners() {
        get_money.setOnClickListener(this);
        right_text.setOnClickListener(this);
        show_lead.setOnClickListener(this);
        guide_order_layout.setOnClickListener(this);
        income_layout.setOnClickListener(this);
        all_income_layout.setOnClickListener(this);
        all_get_money_layout.setOnClickListener(this);
        outing_money_layout.setOnClickListener(this);

    }

    //获取收入信息
    private void getIncomeData(){
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Called only from onResume, so the amounts also refresh after returning from the
        // agreement, invoice or withdraw screens.
        httpTools.get("https://www.app-server.example/app/transactions/money_info", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data:", s);
                ResponseObject<IncomeInfo> response = JSON.parseObject(s, new TypeReference<ResponseObject<IncomeInfo>>() {});
                if(response.isSuccess()){
                    moneyInfo = response.getData();
                    // The locale amount strings are shown exactly as the server sends them, with
                    // no formatting here.
                    all_income.setText(moneyInfo.getLocale_received());
                    cam_out_money.setText(moneyInfo.getLocale_can_withdraw());
                    outing_money.setText(moneyInfo.getLocale_review_withdraw());
                    all_get_money.setText(moneyInfo.getLocale_withdrawal());
                    has_invoice_account = moneyInfo.isHas_invoice_account();
                    // A new blocking dialog is built on each resume while the server still reports
                    // the protocol as missing.
                    if(moneyInfo.isNot_have_protocol()){
                        sureDialog = DialogHelper.onlySureDialog(UserIncomeActivity.this, "境外账户协议",
                                "境外账户需要填写协议，请前往填写协议，再继续其他操作", "去签订协议", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(UserIncomeActivity.this, SignAgreementActivity.class);
                                        intent.putExtra("url", moneyInfo.getUrl());
                                        startActivity(intent);
                                        sureDialog.dismiss();
                                    }
                                });
                        // Both touch-outside and normal cancel are turned off, so only the button
                        // or the key listener below can close the dialog.
                        sureDialog.setCanceledOnTouchOutside(false);
                        sureDialog.setCancelable(false);
                        sureDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                                 KeyEvent event) {
                                // Back dismisses the dialog and closes the whole screen, so the
                                // user cannot stay here without a protocol.
                                if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
                                    sureDialog.dismiss();
                                    finish();
                                }
                                // Returning false leaves the key event unconsumed, so the default
                                // key handling still runs.
                                return false;
                            }
                        });
                        sureDialog.show();
                    }
                }else{
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_lead:
                // Tap sequence: the first tap shows the second guide image, and the second tap
                // hides the overlay.
                if(leadTaps == 0){
                    leadTaps++;
                    show_lead.setImageResource(R.mipmap.lead_income_list);
                }else{
                    show_lead.setVisibility(View.GONE);
                }
                break;
            case R.id.right_text:
                Intent intent = new Intent(this, BindSettlementAccountActivity.class);
                intent.putExtra("has_bank", has_bank);
                startActivity(intent);
                break;
            case R.id.get_money:
                // Disabled first so that repeated taps cannot start several check requests while
                // one is pending.
                get_money.setClickable(false);
                // Without an invoice account no check is made; the invoice screen opens and the
                // button is re-enabled at once.
                if(has_invoice_account){
                    canGetMoney();
                }else{
                    Intent addInvoiceIntent = new Intent(this, AddInvoiceActivity.class);
                    startActivity(addInvoiceIntent);
                    get_money.setClickable(true);
                }
                break;
            case R.id.all_income_layout:
                Intent allIncomeIntent = new Intent(this, IncomeMonthListActivity.class);
                // The three amount rows open the same monthly list and differ only by this type
                // extra.
                allIncomeIntent.putExtra("type","all_money");
                startActivity(allIncomeIntent);
                break;
            case R.id.all_get_money_layout:
                Intent withdrawnIntent = new Intent(this, IncomeMonthListActivity.class);
                withdrawnIntent.putExtra("type","all_get_money");
                startActivity(withdrawnIntent);
                break;
            case R.id.outing_money_layout:
                Intent withdrawingIntent = new Intent(this, IncomeMonthListActivity.class);
                withdrawingIntent.putExtra("type","outing_money");
                startActivity(withdrawingIntent);
                break;
            case R.id.guide_order_layout:
                Intent guideOrderIntent = new Intent(this, GuideOrderActivity.class);
                startActivity(guideOrderIntent);
                break;
            case R.id.income_layout:
                Intent incomeIntent = new Intent(this, IncomeMonthListActivity.class);
                // This entry sends no type extra, unlike the three amount rows above.
                startActivity(incomeIntent);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(AddBank bank){
        // Only ever sets true; an event with add_true false leaves has_bank unchanged.
        if(bank.isAdd_true()){
            has_bank = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIncomeData();
        // Re-enables withdraw on every return, which also covers paths that leave it disabled,
        // such as the failed-check screen.
        get_money.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no AddBank event reaches this screen while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void canGetMoney(){
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/transactions/check", userInfoParams, new HttpCallback() {
            // Kept as a field of the callback so the dialog's own item listener can dismiss it.
            private SelectListDialog selectListDialog;

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseObject<InvoiceCheck> response = JSON.parseObject(s, new TypeReference<ResponseObject<InvoiceCheck>>() {});
                if(response.isSuccess()){
                    InvoiceCheck data = response.getData();
                    // Withdrawal needs two passes: this server check first, then the balance flag
                    // from the last loaded summary.
                    can_get_money = data.isCan_transaction();
                    if(can_get_money){
                        if(!moneyInfo.isCan_transaction()){
                            // Example: the check passes but the summary's can_transaction is
                            // false, so only this toast shows and the button returns to clickable.
                            Utils.showShortToast("余额不足，无法提现");
                            get_money.setClickable(true);
                        }else{
                            get_money.setClickable(true);
                            selectListDialog = SelectListDialog.newInstance("请选择提现款项", getResources().getStringArray(R.array.income_list), new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    selectListDialog.dismiss();
                                    Intent intent = new Intent(UserIncomeActivity.this, GetMoneyActivity.class);
                                    // Position 0 of the income_list array starts a "server"
                                    // withdrawal, and any other position starts a "reservation"
                                    // one.
                                    if(position == 0){
                                        intent.putExtra("type", "server");
                                        startActivity(intent);
                                    }else{
                                        intent.putExtra("type", "reservation");
                                        startActivity(intent);
                                    }
                                }
                            });
                            // The user can cancel the choice, and the button is already clickable
                            // again at that point.
                            selectListDialog.setCancelable(true);
                            // Not after the screen was left: onResume enables the button again.
                            if (!getSupportFragmentManager().isStateSaved()) {
                                selectListDialog.show(getSupportFragmentManager(), "SelectListDialog");
                            }
                        }
                    }else{
                        // A failed check opens the failure screen and leaves the button disabled
                        // until onResume re-enables it.
                        Intent intent = new Intent(UserIncomeActivity.this, GetMoneyFailedActivity.class);
                        startActivity(intent);
                    }
                }else{
                    Utils.showShortToast(response.getErrorMsg());
                    get_money.setClickable(true);
                }
            }

            @Override
            public void onError(Exception e) {
                // A network error is the only failure with a fixed message; it also re-enables the
                // button so the user can retry.
                Utils.showShortToast("请检查网络");
                get_money.setClickable(true);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }
        });
    }

}

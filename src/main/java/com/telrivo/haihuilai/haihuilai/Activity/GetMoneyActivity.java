/*
 * Lets the user choose which transactions to withdraw, keeping a running total and a list of
 * chosen ids. onCreate reads the "type" extra, builds the views and fetches the transactions. When
 * the response arrives, it fills the adapter and preselects every required item. Row taps and the
 * select-all toggle change each item's choose flag, idList and totalMoney together, so the three
 * stay in step. The withdraw button passes idList on to an account or invoice screen, and a
 * successful result opens the invoice preview. A MoneyFinishEvent posted on EventBus closes the
 * screen; registration runs from onCreate to onDestroy.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GetMoneyAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.GetMoneyItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.MoneyFinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.MoneyInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("SetTextI18n")
public class GetMoneyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView order_list;
    private TextView local_money, quest_money, get_money_day;
    /**
     * Sum of locale_amount over the chosen items. Every change to the selection adjusts this field
     * and idList in the same step, so the shown total matches the ids that are sent.
     */
    private Double totalMoney = 0.00;
    /** The total as shown: two decimals. */
    private final DecimalFormat df = new DecimalFormat("######0.00");
    private GetMoneyAdapter getMoneyAdapter;
    private MoneyInfo data;
    /**
     * Transaction ids of the chosen items. Required items are added when the data loads and are
     * never removed by a row tap. This is the list forwarded under "transaction_ids" to the next
     * screens.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Set from the response. It decides whether the withdraw button goes straight to
     * LandscapeActivity or to InvoiceListActivity.
     */
    private boolean single_account;
    private String invoice_account_id;
    private static final int GET_MONEY = 6666;    //提现请求码
    private String invoice_number;
    private TextView local_amount_sign;    //币种类型
    /**
     * Taken from the launching intent's "type" extra. It is sent as a query parameter and compared
     * with "server" to decide whether the payment date is shown, so it must not be null when the
     * response arrives.
     */
    private String type;    //请求类型
    private LinearLayout all_choose;
    private ImageView all_choose_img;
    /**
     * Mirrors the select-all icon. Row taps recompute it, and clearing any row sets it false.
     */
    private boolean allChoose = false;//是否全选
    private HttpTools httpTools;



    /**
     * Views must exist before getData, because the asynchronous callback writes into them.
     * HttpTools is built with the application context.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        httpTools = new HttpTools(MainApplication.getInstance());
        type = getIntent().getStringExtra("type");
        initViews();
        initListeners();
        getData();
        EventBus.getDefault().register(this);
        Map<String, Object> map = new HashMap<>();
        // Records a page-visit event through ZhugeSDK with no extra properties.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "结算账户页面访问次数统计", map);

    }

    private void initViews(){
        initToolbar("提现");
        local_money = initTextView(R.id.local_money);
        quest_money = initTextView(R.id.quest_money);
        get_money_day = initTextView(R.id.get_money_day);
        local_amount_sign = initTextView(R.id.local_amount_sign);
        order_list = initListView(R.id.order_list);
        all_choose = initLinearLayout(R.id.all_choose);
        all_choose_img = initImageView(R.id.all_choose_img);
        getMoneyAdapter = new GetMoneyAdapter(this);
        order_list.setAdapter(getMoneyAdapter);


    }


    private void initListeners(){
        quest_money.setOnClickListener(this);
        order_list.setOnItemClickListener(this);
        all_choose.setOnClickListener(this);//全选

    }



    /**
     * Handles the select-all toggle and the withdraw button; other ids fall through to default.
     */
    @Override
    public void onClick(View v) {
        List<GetMoneyItem> list;
        switch (v.getId()){
            case R.id.all_choose://全选
                allChoose = !allChoose;
                list = getMoneyAdapter.getList();
                if (allChoose){//如果是全选，所有的点击为true;
                    // The list is cleared and the total reset before rebuilding from the adapter,
                    // so repeated toggles never duplicate ids or double-count amounts.
                    idList.clear();
                    totalMoney = 0.00;
                    all_choose_img.setImageResource(R.mipmap.check_true);
                    for (int i = 0; i < list.size(); i++) {
                        GetMoneyItem getMoneyItem = list.get(i);
                        getMoneyItem.setChoose(true);
                        idList.add(getMoneyItem.getTransaction_id());
                        // Each locale_amount must parse as a decimal string. For example, rows of
                        // 10.00, 20.50 and 5.00 give a total of 35.50 and three ids.
                        totalMoney = totalMoney + Double.valueOf(getMoneyItem.getLocale_amount());
                    }
                } else {//如果不全选，所有的点击为false，必选项仍计入
                    idList.clear();
                    totalMoney = 0.00;
                    all_choose_img.setImageResource(R.mipmap.check_false);
                    for (int i = 0; i < list.size(); i++) {
                        GetMoneyItem getMoneyItem = list.get(i);
                        if (!getMoneyItem.isIf_required()) {
                            idList.remove(getMoneyItem.getTransaction_id());
                        }else {
                            idList.add(getMoneyItem.getTransaction_id());
                            totalMoney += Double.valueOf(getMoneyItem.getLocale_amount());
                        }
                        // Every row's choose flag goes false here, including required rows, even
                        // though required rows remain in idList and the total.
                        getMoneyItem.setChoose(false);
                    }
                }
                getMoneyAdapter.notifyDataSetChanged();
                // df always shows two decimals, so a total of 35.5 is displayed as "35.50".
                local_money.setText("" + df.format(totalMoney));
                break;

            case R.id.quest_money:
                // Blocks the request when nothing is selected, since the total is then 0.00.
                if (totalMoney <= 0.0){
                    Utils.showShortToast("提现金额不能为负");
                    return;
                }
                // Both branches use GET_MONEY, so onActivityResult handles a success from either
                // screen the same way.
                if (single_account){    //如果是单一账户
                    Intent intent = new Intent(this, LandscapeActivity.class);
                    intent.putExtra("type", "get_money");
                    intent.putExtra("invoice_account_id", invoice_account_id);
                    intent.putExtra("invoice_number", invoice_number);
                    Bundle bundle = new Bundle();
                    // The ids travel inside a nested Bundle stored under the "bundle" extra, not
                    // directly on the Intent.
                    bundle.putStringArrayList("transaction_ids", idList);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, GET_MONEY);
                }else {//否则进入发票列表选择
                    Intent intent = new Intent(this, InvoiceListActivity.class);
                    intent.putExtra("type","get_money");
                    intent.putExtra("invoice_number", invoice_number);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("transaction_ids",idList);
                    intent.putExtra("bundle",bundle);
                    startActivityForResult(intent,GET_MONEY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user parameters plus type. onStart and onFinish show and hide the loading tips,
     * and an error leaves the screen unchanged.
     */
    private void getData() {
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        userInfoParams.put("type", type);
        httpTools.get("https://api.example/app/transactions/desc", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(String response_data) {
                Log.e("response_data:",response_data);
                ResponseObject<MoneyInfo> object = JSON.parseObject(response_data, new TypeReference<ResponseObject<MoneyInfo>>(){});
                if (object.isSuccess()){
                    data = object.getData();
                    // Only the "server" type shows the payment date, and only when it is
                    // non-empty. Every other type hides the date view.
                    if (type.equals("server")) {
                        if (TextUtils.isEmpty(data.getPayment_date())) {
                            get_money_day.setVisibility(View.GONE);
                        }else {
                            get_money_day.setVisibility(View.VISIBLE);
                            get_money_day.setText(data.getPayment_date());
                        }
                    }else {
                        get_money_day.setVisibility(View.GONE);
                    }
                    single_account = data.is_single_account();
                    invoice_account_id = data.getInvoice_account_id();
                    invoice_number = data.getInvoice_number();
                    local_amount_sign.setText(data.getLocale_amount_sign());
                    List<GetMoneyItem> transactions = data.getTransactions();
                    getMoneyAdapter.setList(transactions);
                    // The total is reset before summing the required items. idList is not cleared
                    // here, which is safe because the method runs once, from onCreate.
                    totalMoney = 0.00;
                    // An empty list shows the empty-state tip. The loop below then does nothing,
                    // and 0.00 is displayed.
                    if (transactions.size() == 0){
                        showTipsLayout("暂无可提款项",R.mipmap.no_order);
                    }
                    for (int i = 0; i < transactions.size(); i++) {
                        GetMoneyItem getMoneyItem = transactions.get(i);
                        if (getMoneyItem.isIf_required()){//必选项默认选中
                            idList.add(getMoneyItem.getTransaction_id());
                            totalMoney += Double.valueOf(getMoneyItem.getLocale_amount());
                        }
                    }
                    local_money.setText("" + df.format(totalMoney));

                }else {
                    Utils.showShortToast(object.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Runs only when a GET_MONEY request returns RESULT_OK. The account id, url and signature id
     * come from the returned Intent; invoice_number and idList come from this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_MONEY && resultCode == RESULT_OK){//如果提现成功，则进入发票预览界面
            Intent intent = new Intent(this, InvoicePreviewActivity.class);
            intent.putExtra("type", "get_money");
            intent.putExtra("invoice_account_id", data.getStringExtra("invoice_account_id"));
            intent.putExtra("invoice_number", invoice_number);
            intent.putExtra("url", data.getStringExtra("url"));
            intent.putExtra("account_signature_id", data.getStringExtra("account_signature_id"));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("transaction_ids", idList);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    /**
     * Required rows only show a toast and stay selected. Other rows flip their choose flag and
     * update idList, the select-all icon and the total.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetMoneyItem myItem = getMoneyAdapter.getMyItem(position);
        if (myItem.isIf_required()){//必选项是不可取消的
            Utils.showShortToast("此订单无法取消");
        } else {//否则可以取消
            myItem.setChoose(!myItem.isChoose());//每项点击都会变
            // Selecting a row re-checks every row, counting required rows as chosen. With A
            // required, B already chosen and C now tapped, the result is true and the select-all
            // icon is checked.
            if (myItem.isChoose()){//选择就会添加到idList里，
                idList.add(myItem.getTransaction_id());
                List<GetMoneyItem> list = getMoneyAdapter.getList();
                boolean isChoose = true;
                for (int i = 0; i < list.size(); i++) {
                    GetMoneyItem getMoneyItem = list.get(i);
                    isChoose &= getMoneyItem.isChoose() || getMoneyItem.isIf_required();
                }
                allChoose = isChoose;
                if (allChoose){
                    all_choose_img.setImageResource(R.mipmap.check_true);
                } else {
                    all_choose_img.setImageResource(R.mipmap.check_false);
                }
            }else {//取消选择就会idList里移除这一条id,并把“全选按钮置为未选中状态”
                // Clearing any single row means not everything is chosen, so select-all is
                // switched off without scanning the list.
                allChoose = false;
                idList.remove(myItem.getTransaction_id());
                all_choose_img.setImageResource(R.mipmap.check_false);
            }
            getMoneyAdapter.notifyDataSetChanged();
            //总现金流的累加
            double amountChange;
            // The sign follows the row's new state. Clearing a 5.00 row takes a total of 35.50
            // down to 30.50.
            if (myItem.isChoose()){
                amountChange = Double.valueOf(myItem.getLocale_amount());
            } else {
                amountChange = -Double.valueOf(myItem.getLocale_amount());
            }
            totalMoney += amountChange;
            local_money.setText("" + df.format(totalMoney));
        }
    }

    /**
     * Closes the screen when a posted MoneyFinishEvent has its finish flag set.
     */
    @Subscribe
    public void onEventMainThread(MoneyFinishEvent event){
        if (event.isFinish()){
            finish();
        }
    }

    /**
     * Unregistering before super.onDestroy stops further events from reaching the finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

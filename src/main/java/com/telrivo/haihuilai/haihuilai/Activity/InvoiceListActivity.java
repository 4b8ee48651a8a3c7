/*
 * Lists the user's overseas invoice accounts in one of two modes, chosen by the type extra. With
 * no type it is a management list: the add button opens AddInvoiceActivity empty, and a row tap
 * opens it with that row's invoice_account_id. With any type set, the add button is hidden. A row
 * tap then starts LandscapeActivity for a result, carrying invoice_number and transaction_ids
 * along, and a RESULT_OK reply opens InvoicePreviewActivity with what came back. The list reloads
 * on every onResume, and a MoneyFinishEvent whose isFinish is true closes the screen.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.InvoiceAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.InvoiceItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.MoneyFinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
* @Description:    境外账户列表
*/

public class InvoiceListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView invoice_list;
    private HttpTools httpTools;
    private InvoiceAdapter invoiceAdapter;
    private TextView add_invoice;
    private String type;
    /**
     * Defaults to an empty list and is replaced by the list from the "bundle" extra when one
     * exists; it is forwarded unchanged to both later screens.
     */
    private ArrayList<String> transaction_ids=new ArrayList<>();
    /**
     * Not used here except to pass it on to LandscapeActivity and InvoicePreviewActivity.
     */
    private String invoice_number;
    /**
     * Request code that ties the LandscapeActivity result to the handling in onActivityResult.
     */
    private final static int GET_MONEY=7777;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        httpTools = new HttpTools(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        invoice_number= intent.getStringExtra("invoice_number");
        Bundle bundle = intent.getBundleExtra("bundle");
        if(bundle!=null){
            transaction_ids = bundle.getStringArrayList("transaction_ids");
        }
        initViews();
        initListeners();
        // onResume runs after onCreate and also calls getData, so the first opening sends two list
        // requests.
        getData();

        // Registered in onCreate and released in onDestroy, so the subscription stays live while
        // later screens are on top and a finish event can close this screen from behind.
        EventBus.getDefault().register(this);
    }

    //初始化布局控件
    private void initViews() {
        initToolbar("境外账户");
        invoice_list = initListView(R.id.invoice_list);
        add_invoice = initTextView(R.id.add_invoice);
        invoiceAdapter = new InvoiceAdapter(this);
        invoice_list.setAdapter(invoiceAdapter);
        // Any non-empty type selects pick mode, which has no add button.
        if(!TextUtils.isEmpty(type)){
            add_invoice.setVisibility(View.GONE);
        }
    }

    //初始化监听器
    private void initListeners() {
        invoice_list.setOnItemClickListener(this);
        add_invoice.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InvoiceItem item = invoiceAdapter.getMyItem(position);
        // Uses the same type test as initViews, so row behaviour matches the mode shown.
        if(!TextUtils.isEmpty(type)){
            Intent intent = new Intent(this, LandscapeActivity.class);
            intent.putExtra("invoice_account_id",item.getInvoice_account_id());
            intent.putExtra("url",item.getUrl());
            intent.putExtra("type", "get_money");
            intent.putExtra("invoice_number", invoice_number);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("transaction_ids", transaction_ids);
            intent.putExtra("bundle", bundle);
            // The reply is handled in onActivityResult under GET_MONEY.
            startActivityForResult(intent, GET_MONEY);
        }else{
            Intent intent=new Intent(this,AddInvoiceActivity.class);
            intent.putExtra("invoice_account_id",item.getInvoice_account_id());
            startActivity(intent);
        }
    }

    //获取境外账户列表数据
    private void getData(){
        Map<String,String> params= UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://api.example/app/invoice_accounts",params, new HttpCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current) {
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void onFinish() {
            }
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onResult(String response) {
                ResponseArray<InvoiceItem> responseObject = JSON.parseObject(response, new TypeReference<ResponseArray<InvoiceItem>>() {
                });
                if (responseObject.isSuccess()) {
                    List<InvoiceItem> list = responseObject.getData();
                    // An empty list shows the no-accounts tip instead of rows.
                    if (list.size() == 0) {
                        showTipsLayout("无境外账户", getResources().getColor(R.color.text_gray), R.mipmap.no_notice);
                    } else {
                        hideTipsLayout();
                        // setList replaces the rows, so repeated reloads do not duplicate
                        // accounts.
                        invoiceAdapter.setList(list);
                    }
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_invoice:
                Intent intent=new Intent(this,AddInvoiceActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up accounts added or edited in AddInvoiceActivity once the user
        // returns.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the GET_MONEY request continues to the preview. The account
        // id, url and signature id come from the returned Intent, and transaction_ids and
        // invoice_number come from this screen.
        if(requestCode == GET_MONEY && resultCode == RESULT_OK){
            Intent intent = new Intent(this, InvoicePreviewActivity.class);
            intent.putExtra("type", "get_money");
            intent.putExtra("invoice_account_id", data.getStringExtra("invoice_account_id"));
            intent.putExtra("invoice_number", invoice_number);
            intent.putExtra("url", data.getStringExtra("url"));
            intent.putExtra("account_signature_id", data.getStringExtra("account_signature_id"));
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("transaction_ids", transaction_ids);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }
    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(MoneyFinishEvent event){
        if(event.isFinish()){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering here ends the subscription that was opened in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

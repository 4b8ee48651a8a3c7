/*
 * Shows one month of transactions at a time and lets the user step backward and forward by month.
 * The Calendar field holds the shown month. onCreate passes its yyyy-MM string and the record type
 * to a new IncomeListFragment, and each arrow tap moves the calendar and sends the new month to
 * that same fragment.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Fragment.IncomeListFragment;
import com.telrivo.haihuilai.haihuilai.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 收入明细：按月显示交易记录，列表由IncomeListFragment加载
 */
public class IncomeMonthListActivity extends BaseActivity implements View.OnClickListener {
    private TextView last_month, month_text, next_month;
    private IncomeListFragment incomeListFragment;
    /**
     * Starts at the current month and is the only source of the month shown and sent.
     */
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_month_list);
        // 无type时(收入明细、到账消息)显示已收账记录
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "received";
        }
        initViews();
        initListeners();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("month", getMonth());
        incomeListFragment = IncomeListFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.income_list_fragment, incomeListFragment).commit();
    }

    private void initViews() {
        // The title follows the type; "received" and any unknown type fall to the default title.
        switch (type) {
            case "all_money":
                initToolbar("累计收入");
                break;
            case "all_get_money":
                initToolbar("已提现");
                break;
            case "outing_money":
                initToolbar("提现中");
                break;
            default:
                initToolbar("收入明细");
                break;
        }
        last_month = initTextView(R.id.last_month);
        month_text = initTextView(R.id.month_text);
        next_month = initTextView(R.id.next_month);
        month_text.setText(getMonth());
    }

    private void initListeners() {
        last_month.setOnClickListener(this);
        next_month.setOnClickListener(this);
    }

    private String getMonth() {
        return monthFormat.format(calendar.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_month:
                // Calendar.add rolls across year ends, so stepping back from January gives
                // December of the previous year, formatted with that year.
                calendar.add(Calendar.MONTH, -1);
                break;
            case R.id.next_month:
                calendar.add(Calendar.MONTH, 1);
                break;
            default:
                // Other views return early and leave the text and the fragment alone.
                return;
        }
        month_text.setText(getMonth());
        // The fragment was created in onCreate, before any click can arrive.
        incomeListFragment.setDate(getMonth());
    }
}

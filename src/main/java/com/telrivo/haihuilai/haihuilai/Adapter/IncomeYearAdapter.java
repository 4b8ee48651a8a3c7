/*
 * Each year row shows the year followed by "年" and builds one child view per IncomeMonth inside
 * month_layout. Each child shows the month plus the received, not received and withdrawn amounts,
 * each after its label. The locale_* values are appended as they are; this code formats none of
 * them.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeMonth;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeYear;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.List;

/**
 * 账户明细：每行一年，年份下面是该年各月的已收、未收和已提现金额
 */
public class IncomeYearAdapter extends AdapterBase<IncomeYear> {

    public IncomeYearAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_income_year, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IncomeYear myItem = getMyItem(position);
        holder.income_year.setText(myItem.getYear() + "年");
        // Month rows are rebuilt on every bind, so a recycled row shows only this year's months.
        holder.month_layout.removeAllViews();
        List<IncomeMonth> months = myItem.getMonths();
        // A null months list leaves only the year heading, because the layout was already emptied
        // above.
        if (months != null) {
            for (IncomeMonth month : months) {
                // Passing month_layout with attachToRoot false gives the child layout params from
                // that parent without adding it yet; addView below attaches it. A year with three
                // months therefore ends with exactly three children.
                View monthView = inflater.inflate(R.layout.item_income_month, holder.month_layout, false);
                ((TextView) monthView.findViewById(R.id.income_month)).setText(month.getMonth());
                ((TextView) monthView.findViewById(R.id.month_received)).setText("已收：" + month.getLocale_received());
                ((TextView) monthView.findViewById(R.id.month_not_received)).setText("未收：" + month.getLocale_not_received());
                ((TextView) monthView.findViewById(R.id.month_withdraw)).setText("已提现：" + month.getLocale_withdraw());
                // Children are added in list order, so months show in whatever order getMonths()
                // returns them.
                holder.month_layout.addView(monthView);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView income_year;
        /**
         * Container that is rebuilt with the month views on every bind.
         */
        private LinearLayout month_layout;

        public ViewHolder(View view) {
            income_year = (TextView) view.findViewById(R.id.income_year);
            month_layout = (LinearLayout) view.findViewById(R.id.month_layout);
        }
    }
}

/*
 * One row layout serves every income type. The type string fixed at construction decides whether
 * each row shows the booking id or the transaction id, and the last row's divider is hidden.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeDetail;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 收入明细。已收账（type "received"）的行是订单，其余类型的行是交易，与 IncomeListFragment 的点击一致。
 */
public class IncomeDetailAdapter extends AdapterBase<IncomeDetail> {

    /**
     * Set once in the constructor and compared with "received" on each bind. Any other value,
     * including null, selects the transaction id.
     */
    private String mType;

    public IncomeDetailAdapter(Context context, String type) {
        super(context);
        mType = type;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_income_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IncomeDetail myItem = getMyItem(position);
        // Calling equals on the literal means a null mType takes the transaction branch instead of
        // throwing.
        if ("received".equals(mType)) {
            holder.income_number.setText("订单号：" + myItem.getBooking_id());
        } else {
            holder.income_number.setText("交易号：" + myItem.getTransaction_id());
        }
        // When the list has one entry, position 0 is also the last, so that row shows no divider.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView income_number;
        private View foot_line;

        public ViewHolder(View view) {
            income_number = (TextView) view.findViewById(R.id.income_number);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

/*
 * Renders one row per CheckOrder. Each bind reuses the recycled row's ViewHolder when there is
 * one, writes the booking id after a fixed label, and shows the divider under every row except the
 * last.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CheckOrder;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 提现审核未通过的订单
 */
public class CheckOrderAdapter extends AdapterBase<CheckOrder> {

    /**
     * The inflater and getMyItem used below are inherited from AdapterBase; this constructor only
     * hands the context up.
     */
    public CheckOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and gets a ViewHolder stored as its tag. A recycled row already
        // carries that tag, so findViewById runs once per row view rather than once per bind.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CheckOrder myItem = getMyItem(position);
        holder.check_booking.setText("订单号：" + myItem.getBooking_id());
        // The last row hides its divider; both branches set it because rows are recycled.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's two child views so each bind only sets text and visibility.
     */
    class ViewHolder {
        private TextView check_booking;
        private View foot_line;

        public ViewHolder(View view) {
            check_booking = (TextView) view.findViewById(R.id.check_booking);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

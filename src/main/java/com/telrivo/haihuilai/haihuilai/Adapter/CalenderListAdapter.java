/*
 * Lists the orders of one day, showing each order's booking id with a 订单号 prefix. Row views are
 * reused through a ViewHolder stored in the view's tag. The divider under a row is hidden on the
 * last row only.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalenderItem;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 当天的订单
 */
public class CalenderListAdapter extends AdapterBase<CalenderItem> {

    public CalenderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Its holder is stored as the
        // view's tag so that later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_calender_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CalenderItem myItem = getMyItem(position);
        // The booking id is concatenated into the label, so for example booking 1024 shows as
        // 订单号：1024.
        holder.calender_booking.setText("订单号：" + myItem.getBooking_id());
        // The last row hides its divider; both branches set it because rows are recycled.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the booking label and the divider of one row, found once when the row view is first
     * inflated.
     */
    class ViewHolder {
        private TextView calender_booking;
        private View foot_line;

        public ViewHolder(View view) {
            calender_booking = (TextView) view.findViewById(R.id.calender_booking);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

/*
 * Binds GetMoneyItem entries into transaction rows. Each row shows the local price, travel date,
 * transaction type, location and travel number, and the bottom divider is removed on the last row.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.GetMoneyItem;
import com.telrivo.haihuilai.haihuilai.R;

public class DealDetailAdapter extends AdapterBase<GetMoneyItem> {

    public DealDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_deal_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // GONE removes the last row's divider space; with four items only position 3 hides it, and
        // the else branch restores it on recycled rows.
        if (position == (getCount() - 1)) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        GetMoneyItem getMoneyItem = getMyItem(position);
        holder.local_money.setText(getMoneyItem.getEn_locale_price());
        holder.order_info.setText(getMoneyItem.getTravel_date());
        holder.order_status.setText(getMoneyItem.getTransaction_type());
        holder.location.setText(getMoneyItem.getTravel_location());
        // A slash is appended, so a travel number of 123 shows as "123/", and a null one shows as
        // "null/" through Java string concatenation.
        holder.booking_id.setText(getMoneyItem.getTravel_number()+"/");
        return convertView;
    }

    class ViewHolder {
        private TextView order_status;
        private TextView local_money;
        private TextView order_info;
        private TextView location;
        private TextView booking_id;
        /**
         * Held as a plain View because only its visibility is changed.
         */
        private View foot_line;

        public ViewHolder(View view) {
            order_status = (TextView) view.findViewById(R.id.order_status);
            local_money = (TextView) view.findViewById(R.id.local_money);
            order_info = (TextView) view.findViewById(R.id.order_info);
            location = (TextView) view.findViewById(R.id.location);
            booking_id = (TextView) view.findViewById(R.id.booking_id);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

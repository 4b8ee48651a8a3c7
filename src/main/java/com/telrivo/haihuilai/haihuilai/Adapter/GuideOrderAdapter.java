/*
 * Shows GuideOrder summaries in item_guide_order_list rows, giving each guide's name, order count
 * and local money, with the bottom divider hidden on the last row. Rows are recycled through a
 * ViewHolder in the view tag, so every visible field is set on each bind.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideOrder;
import com.telrivo.haihuilai.haihuilai.R;

public class GuideOrderAdapter extends AdapterBase<GuideOrder> {
    public GuideOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_guide_order_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GuideOrder myItem = getMyItem(position);
        // Both branches are needed because rows are recycled; with 4 items, only position 3 hides
        // foot_line.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        }else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        // A null or empty driver id means no guide is assigned, so a fixed placeholder replaces
        // the name; TextUtils.isEmpty treats null and "" the same way.
        if (TextUtils.isEmpty(myItem.getDriver_id())) {
            holder.guide_name.setText("未指派导游");
        } else {
            holder.guide_name.setText(myItem.getName());
        }

        // The count is joined to a fixed suffix by string concatenation, so a count of 5 shows as
        // "5" followed by that suffix.
        holder.order_count.setText(myItem.getCount() + "笔订单");
        holder.order_money.setText(myItem.getLocale_money());



        return convertView;
    }

    class ViewHolder {
        private TextView guide_name;

        private TextView order_count;

        private TextView order_money;
       private View foot_line;

        public ViewHolder(View view) {
            guide_name = (TextView) view.findViewById(R.id.guide_name);
            order_count = (TextView) view.findViewById(R.id.order_count);
            order_money = (TextView) view.findViewById(R.id.order_money);
            foot_line= view.findViewById(R.id.foot_line);
        }
    }
}

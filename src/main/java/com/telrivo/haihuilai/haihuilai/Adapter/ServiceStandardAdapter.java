/*
 * Each article row shows the title, bold with the dot visible when is_read() is false and in
 * normal style with the dot hidden otherwise. The divider is removed on the last row. Hiding the
 * dot with INVISIBLE keeps its space, so read and unread rows are laid out alike.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderShouldKnowInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 规则标准、荣誉榜、培训中心、车导宝典的文章列表。未读的文章标题加粗并带圆点。
 */
public class ServiceStandardAdapter extends AdapterBase<OrderShouldKnowInfo> {

    public ServiceStandardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_standard, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderShouldKnowInfo myItem = getMyItem(position);
        holder.standard_title.setText(myItem.getTitle());
        // Both branches set style and dot, so a recycled row never keeps the other state.
        if (!myItem.is_read()) {
            // setTextAppearance applies the text attributes defined in the style resource to this
            // view, overriding the current ones, so the bold style stays on until the normal style
            // is applied again.
            holder.standard_title.setTextAppearance(mContext, R.style.boldTextStyle);
            holder.unread_dot.setVisibility(View.VISIBLE);
        } else {
            holder.standard_title.setTextAppearance(mContext, R.style.normalTextStyle);
            holder.unread_dot.setVisibility(View.INVISIBLE);
        }
        // With five articles, only position 4 has no divider. Both branches set visibility because
        // rows are recycled.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView standard_title;
        /**
         * Dot marking an unread article; it is shown and hidden in step with the title style.
         */
        private ImageView unread_dot;
        private View foot_line;

        public ViewHolder(View view) {
            standard_title = (TextView) view.findViewById(R.id.standard_title);
            unread_dot = (ImageView) view.findViewById(R.id.unread_dot);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

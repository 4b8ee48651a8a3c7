/*
 * Renders NotifierInfo entries as item_global rows. Each row gets a fixed label and icon chosen
 * from the entry's name, plus an unread badge taken from its count string. getItemView reuses or
 * builds the row's ViewHolder and sets the badge. It then passes the holder and the name to
 * setView, which maps each known type key to a text and an image.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.NotifierInfo;
import com.telrivo.haihuilai.haihuilai.R;

public class GlobalAdapter extends AdapterBase<NotifierInfo> {
    public GlobalAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_global, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NotifierInfo myItem = getMyItem(position);
        // The count is compared as a string: only exactly "0" hides the badge, and any other text,
        // such as "00", shows the badge with that text.
        if (myItem.getCount().equals("0")) {
            holder.no_read.setVisibility(View.GONE);
        } else {
            holder.no_read.setVisibility(View.VISIBLE);
            holder.no_read.setText(myItem.getCount());
        }
        setView(holder, myItem.getName());
        return convertView;
    }

    /**
     * Six keys are handled. An unknown type matches no case and leaves the label and icon as they
     * were, so a recycled row keeps the previous item's text and picture. A null type throws
     * NullPointerException from the string switch.
     */
    public void setView(ViewHolder holder, String type) {
        switch (type) {
            case "announcement_guide":
                holder.global_item_name.setText("公告");
                holder.global_item_pic.setImageResource(R.mipmap.notice);
                break;
            case "topic":
                holder.global_item_name.setText("地球村");
                holder.global_item_pic.setImageResource(R.mipmap.earth_village);
                break;
            case "service_guide":
                holder.global_item_name.setText("规则标准");
                holder.global_item_pic.setImageResource(R.mipmap.service_standard);
                break;
            case "rule_guide":
                holder.global_item_name.setText("荣誉榜");
                holder.global_item_pic.setImageResource(R.mipmap.rewards);
                break;
            case "tranin_guide":
                holder.global_item_name.setText("培训中心");
                holder.global_item_pic.setImageResource(R.mipmap.train_center);
                break;
            case "driver_guide":
                holder.global_item_name.setText("车导宝典");
                holder.global_item_pic.setImageResource(R.mipmap.guide_book);
                break;
        }

    }

    /**
     * Holds the icon, badge and label views, found once when the row is inflated.
     */
    class ViewHolder {
        private ImageView global_item_pic;

        private TextView no_read;

        private TextView global_item_name;

        public ViewHolder(View view) {
            global_item_pic = (ImageView) view.findViewById(R.id.global_item_pic);
            no_read = (TextView) view.findViewById(R.id.no_read);
            global_item_name = (TextView) view.findViewById(R.id.global_item_name);
        }
    }
}

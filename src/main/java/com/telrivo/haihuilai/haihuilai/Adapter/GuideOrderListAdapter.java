/*
 * Binds OrderInfo records to item_fleet_order rows. Each row shows an icon by order type, a status
 * text colored by status, the route, price and dates, a guide line, and two optional notice
 * strips. Rows are recycled through a ViewHolder stored in the view tag. Not every property is
 * reset on each bind: the guide text color is set only when a guide exists, so otherwise a reused
 * row keeps whatever color it had.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;
import com.telrivo.haihuilai.haihuilai.R;

public class GuideOrderListAdapter extends AdapterBase<OrderInfo> {
    public GuideOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fleet_order, null);
            itemHolder = new ViewHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        OrderInfo orderInfo = getMyItem(position);
        // Three type keys each choose an icon. Any other value falls to default and gets the car
        // icon, the same as "booking". A null type_en throws NullPointerException from the string
        // switch.
        switch (orderInfo.getType_en()) {
            case "air_booking":
                itemHolder.order_type_img.setImageResource(R.mipmap.air_order);
                break;
            case "train_booking":
                itemHolder.order_type_img.setImageResource(R.mipmap.train_order);
                break;
            case "booking":
                itemHolder.order_type_img.setImageResource(R.mipmap.car_order);
                break;
            default:
                itemHolder.order_type_img.setImageResource(R.mipmap.car_order);
                break;
        }
        // "cancelling" and "cancelled" are shown in dark_gray and "complain" in bg_orenge; every
        // other status uses text_dark_gray. Each branch sets a color, so recycled rows never keep
        // an old status color.
        if (orderInfo.getStatus().equals("cancelling") || orderInfo.getStatus().equals("cancelled")) {
            itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
        } else if (orderInfo.getStatus().equals("complain")) {
            itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.bg_orenge));
        } else {
            itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
        }

        itemHolder.order_type.setText(orderInfo.getType());
        itemHolder.order_place_start.setText(orderInfo.getLocations());
        itemHolder.order_place_end.setText(orderInfo.getEnd_place());
        itemHolder.order_price.setText(orderInfo.getLocale_price());
        itemHolder.order_time.setText(orderInfo.getDates());
        itemHolder.order_status.setText(orderInfo.getStatus_cn());
        // Writes the order's color string to the log under the tag order_color each time a row is
        // bound; the value is not used for display.
        Log.e("order_color", orderInfo.getColor());
        // With a guide, the row shows a prefix plus the driver name in text_gray. Without one, it
        // shows a fixed placeholder and leaves the text color unchanged.
        if (orderInfo.isHas_driver_supplier()) {
            itemHolder.order_guide.setText("导游    " + orderInfo.getDriver_name());
            itemHolder.order_guide.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        } else {
            itemHolder.order_guide.setText("未指派导游");
        }
        // Both branches set visibility so a recycled row does not keep the change strip from its
        // previous order.
        if (orderInfo.is_change_info()) {
            itemHolder.order_change_layout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.order_change_layout.setVisibility(View.GONE);
        }
        // When is_upload_opinion returns true, the strip is shown and its text set to a fixed
        // label; otherwise the strip is hidden.
        if (orderInfo.is_upload_opinion()) {
            itemHolder.no_update_layout.setVisibility(View.VISIBLE);
            itemHolder.no_update.setText("未上传意见单");
        } else {
            itemHolder.no_update_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * order_item_layout, type_layout and change_text are looked up here but never written in
     * getItemView.
     */
    class ViewHolder {
        private LinearLayout order_item_layout;

        private TextView order_type;

        private TextView order_price;

        private TextView order_status;

        private TextView order_place_start;

        private TextView order_place_end;

        private TextView order_time;

        private TextView order_guide;

        private LinearLayout type_layout;

        private TextView change_text;

        private TextView no_update;

        private LinearLayout order_change_layout;

        private LinearLayout no_update_layout;
        private ImageView order_type_img;


        public ViewHolder(View view) {
            order_item_layout = (LinearLayout) view.findViewById(R.id.order_item_layout);
            order_type = (TextView) view.findViewById(R.id.order_type);
            order_price = (TextView) view.findViewById(R.id.order_price);
            order_status = (TextView) view.findViewById(R.id.order_status);
            order_place_start = (TextView) view.findViewById(R.id.order_place_start);
            order_place_end = (TextView) view.findViewById(R.id.order_place_end);
            order_time = (TextView) view.findViewById(R.id.order_time);
            order_guide = (TextView) view.findViewById(R.id.order_guide);
            type_layout = (LinearLayout) view.findViewById(R.id.type_layout);
            change_text = (TextView) view.findViewById(R.id.change_text);
            no_update = (TextView) view.findViewById(R.id.no_update);
            order_change_layout = (LinearLayout) view.findViewById(R.id.order_change_layout);
            no_update_layout = (LinearLayout) view.findViewById(R.id.no_update_layout);
            order_type_img= (ImageView) view.findViewById(R.id.order_type_img);
        }
    }
}

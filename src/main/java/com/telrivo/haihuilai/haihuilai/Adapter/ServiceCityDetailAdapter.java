/*
 * Binds each ServiceCityLocation to a row showing its name and a tick image chosen by its has
 * flag, and hides the divider under the last row. Passing false to the two-argument constructor
 * hides the tick entirely. The one-argument constructor keeps it visible.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.R;

public class ServiceCityDetailAdapter extends AdapterBase<ServiceCityLocation>{

    private boolean mShowChoose = true;

    public ServiceCityDetailAdapter(Context context) {
        super(context);
    }

    public ServiceCityDetailAdapter(Context context, boolean showChoose) {
        super(context);
        mShowChoose = showChoose;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_service_city_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With three items, only position 2 hides its footer. INVISIBLE keeps the line's space, so
        // the last row stays the same height as the others. The else branch is needed because a
        // recycled view may arrive with the line hidden.
        if(position == getCount() - 1){
            holder.footer_line.setVisibility(View.INVISIBLE);
        } else{
            holder.footer_line.setVisibility(View.VISIBLE);
        }

        ServiceCityLocation myItem = getMyItem(position);
        holder.country.setText(myItem.getLocation_name());

        if(mShowChoose){
            holder.check.setVisibility(View.VISIBLE);
        } else{
            holder.check.setVisibility(View.GONE);
        }

        // Only the image changes here, so a change to the item's flag needs notifyDataSetChanged
        // before a tap shows on screen.
        if(myItem.isHas()){
            holder.check.setImageResource(R.mipmap.check_true);
        } else{
            holder.check.setImageResource(R.mipmap.check_false);
        }


        return convertView;
    }

    class ViewHolder {
        private TextView country;
        private ImageView check;
        private LinearLayout footer_line;
        public ViewHolder(View view){
            country = (TextView) view.findViewById(R.id.country_fragment);
            check = (ImageView) view.findViewById(R.id.check);
            footer_line = (LinearLayout) view.findViewById(R.id.footer_line);
        }
    }
}

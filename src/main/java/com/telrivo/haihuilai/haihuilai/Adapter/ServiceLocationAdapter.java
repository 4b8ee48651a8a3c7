/*
 * Generic base for lists of places. Any ServiceLand subtype binds its location name into
 * item_service_location, so a subclass only has to fix the type parameter. The bottom divider is
 * dropped on the last row.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceLand;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 服务区域、洲、国家的名称列表
 */
public abstract class ServiceLocationAdapter<T extends ServiceLand> extends AdapterBase<T> {

    /**
     * The class declares no abstract method; its subclasses exist only to fix T.
     */
    public ServiceLocationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_location, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bound on T makes getLocation_name available for every subclass's item type.
        T myItem = getMyItem(position);
        holder.location_name.setText(myItem.getLocation_name());
        // The last row hides its divider; both branches set it because rows are recycled.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * A single holder type serves all subclasses, since every item type fills the same two views.
     */
    class ViewHolder {
        private TextView location_name;
        private View foot_line;

        public ViewHolder(View view) {
            location_name = (TextView) view.findViewById(R.id.location_name);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

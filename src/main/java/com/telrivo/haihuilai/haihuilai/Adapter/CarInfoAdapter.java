/*
 * Binds CarInfo items into car rows showing brand, model and registration text. The owner name is
 * filled only when the adapter was built in fleet mode.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarInfo;
import com.telrivo.haihuilai.haihuilai.R;

public class CarInfoAdapter extends AdapterBase<CarInfo> {

    /**
     * Fixed at construction, so every row takes the same owner_name branch and a row hidden with
     * GONE is never reused for a fleet row.
     */
    private final boolean mIsFleet;

    public CarInfoAdapter(Context context, boolean isFleet) {
        super(context);
        mIsFleet = isFleet;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_guide_car_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarInfo carInfo = getMyItem(position);
        // Items where is_reg() is true and the Chinese brand name is null or empty get the fixed
        // label; every other item shows the brand name as it is, even when empty.
        if (carInfo.is_reg() && TextUtils.isEmpty(carInfo.getBrand_name_cn())) {
            holder.car_brand.setText("新建车辆");
        } else {
            holder.car_brand.setText(carInfo.getBrand_name_cn());
        }
        holder.car_model.setText(carInfo.getModel_name_cn());
        holder.car_number.setText(carInfo.getMatriculation());
        // In fleet mode the owner name is written; otherwise the view is removed from layout
        // rather than cleared.
        if (mIsFleet) {
            holder.owner_name.setText(carInfo.getOwner_name());
        } else {
            holder.owner_name.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView car_brand;
        private TextView car_model;
        private TextView car_number;
        private TextView owner_name;

        public ViewHolder(View view) {
            car_brand = (TextView) view.findViewById(R.id.car_brand);
            car_model = (TextView) view.findViewById(R.id.car_model);
            car_number = (TextView) view.findViewById(R.id.car_number);
            owner_name = (TextView) view.findViewById(R.id.owner_name);
        }
    }
}

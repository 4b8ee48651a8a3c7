/*
 * Binds CarBrand items into rows showing the English name and, when present, the Chinese name in
 * parentheses, with the divider hidden under the last row.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarBrand;
import com.telrivo.haihuilai.haihuilai.R;

public class CarBrandAdapter extends AdapterBase<CarBrand> {

    public CarBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_brand_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility because rows are recycled; with three brands only position
        // 2 hides its divider, and INVISIBLE keeps the space it takes.
        if (position == getCount() - 1) {
            holder.footer_line.setVisibility(View.INVISIBLE);
        } else {
            holder.footer_line.setVisibility(View.VISIBLE);
        }
        CarBrand carBrand = getMyItem(position);
        holder.car_brand_en.setText(carBrand.getName_en());
        // A Chinese name X is shown as "(X)"; a null or empty name clears the text so a recycled
        // row does not keep the previous brand's value.
        if (!TextUtils.isEmpty(carBrand.getName_cn())) {
            holder.car_brand_cn.setText("(" + carBrand.getName_cn() + ")");
        } else {
            holder.car_brand_cn.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView car_brand_en;
        private TextView car_brand_cn;
        private LinearLayout footer_line;

        public ViewHolder(View view) {

            car_brand_en = (TextView) view.findViewById(R.id.car_brand_en);
            car_brand_cn = (TextView) view.findViewById(R.id.car_brand_cn);
            footer_line = (LinearLayout) view.findViewById(R.id.footer_line);
        }
    }
}

/*
 * Lists the car models of a brand by their Chinese model name. Rows are reused through a
 * ViewHolder stored in the view's tag. The divider under each row is hidden on the last row, so
 * the list ends without a trailing line.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarModel;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 某品牌下的车型
 */
public class CarModelAdapter extends AdapterBase<CarModel> {

    public CarModelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when nothing can be recycled. A recycled row brings its
        // ViewHolder in its tag, so no views are looked up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_model, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarModel myItem = getMyItem(position);
        // Only the Chinese model name is shown. No English name is added, unlike the brand
        // drop-down.
        holder.car_model_name.setText(myItem.getModel_name_cn());
        // The last row hides its divider; both branches set it because rows are recycled.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the name label and the divider of one row.
     */
    class ViewHolder {
        private TextView car_model_name;
        private View foot_line;

        public ViewHolder(View view) {
            car_model_name = (TextView) view.findViewById(R.id.car_model_name);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

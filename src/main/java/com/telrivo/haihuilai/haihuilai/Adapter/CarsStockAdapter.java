/*
 * Lists the vehicle stock, with one row per vehicle category showing its Chinese name and its
 * count followed by 辆. Rows are reused through a ViewHolder stored in the view's tag. The divider
 * under a row is hidden only on the last row.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarStockInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 车辆库存：车辆类型和数量
 */
public class CarsStockAdapter extends AdapterBase<CarStockInfo> {

    public CarsStockAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and given a holder only when no recycled view is offered, so the three
        // child lookups happen once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cars_stock, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarStockInfo myItem = getMyItem(position);
        holder.stock_category.setText(myItem.getCategory_name_cn());
        // The count is turned into text by concatenation, so for example a count of 3 shows as 3辆.
        // This also avoids setText treating a bare int as a resource id.
        holder.stock_count.setText(myItem.getCount() + "辆");
        // Both branches are needed because a recycled view may come from the last row. For
        // example, with 4 categories only position 3 hides its divider.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the category label, the count label and the divider of one stock row.
     */
    class ViewHolder {
        private TextView stock_category;
        private TextView stock_count;
        private View foot_line;

        public ViewHolder(View view) {
            stock_category = (TextView) view.findViewById(R.id.stock_category);
            stock_count = (TextView) view.findViewById(R.id.stock_count);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

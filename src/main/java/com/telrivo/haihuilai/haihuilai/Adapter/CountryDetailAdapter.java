/*
 * Each bind fills a Countries item's name and dialling code, putting "+" before val, and hides the
 * bottom divider on the last row. Unlike the sibling adapters, it hides the divider with
 * INVISIBLE, which keeps the divider's space in the layout, instead of GONE.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.Countries;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * Rows for one letter group of CountryAdapter: the country name and its dialling code.
 */
public class CountryDetailAdapter extends AdapterBase<Countries> {

    public CountryDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflate and tag a holder only for a new row; a recycled row already carries one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Countries myItem = getMyItem(position);
        holder.country_name.setText(myItem.getName());
        // val is the code without the plus sign, e.g. "86".
        holder.country_code.setText("+" + myItem.getVal());
        // With three countries, getCount() is 3, so only position 2 hides its line. Both branches
        // set the visibility so that a recycled former-last row gets its line back.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.INVISIBLE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView country_name;
        private TextView country_code;
        private View foot_line;

        public ViewHolder(View view) {
            country_name = (TextView) view.findViewById(R.id.country_name);
            country_code = (TextView) view.findViewById(R.id.country_code);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

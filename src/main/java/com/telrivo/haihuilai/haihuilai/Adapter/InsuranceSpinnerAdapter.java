/*
 * Shows each InsuranceInfo's insurance text in item_spinner, the same row layout SpinnerAdapter
 * uses for plain strings. Binding sets only that text.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.InsuranceInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 保险类型下拉框
 */
public class InsuranceSpinnerAdapter extends AdapterBase<InsuranceInfo> {

    public InsuranceSpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflate and tag a holder only for a new row; a recycled view returns its holder from the
        // tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InsuranceInfo myItem = getMyItem(position);
        holder.spinner_text.setText(myItem.getInsurance());
        return convertView;
    }

    /**
     * Holds the spinner row's text view.
     */
    class ViewHolder {
        private TextView spinner_text;

        public ViewHolder(View view) {
            spinner_text = (TextView) view.findViewById(R.id.spinner_text);
        }
    }
}

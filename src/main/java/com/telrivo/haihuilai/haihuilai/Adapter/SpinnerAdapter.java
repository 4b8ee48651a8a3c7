/*
 * Shows plain strings, one per row, in item_spinner, the layout InsuranceSpinnerAdapter also uses.
 * Binding sets just the text.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 下拉框：每行一个字符串（年份、性别等）
 */
public class SpinnerAdapter extends AdapterBase<String> {

    public SpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder; a recycled view supplies its holder
        // from the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String myItem = getMyItem(position);
        holder.spinner_text.setText(myItem);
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

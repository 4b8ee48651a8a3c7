/*
 * Each row shows one Country entry's index string in item_letter, the same layout
 * ServiceLetterAdapter uses. Binding sets only the text.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.Country;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 国家列表右侧的字母索引
 */
public class LetterAdapter extends AdapterBase<Country> {

    public LetterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder; a recycled row reuses the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_letter, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Country myItem = getMyItem(position);
        holder.letter.setText(myItem.getIndex());
        return convertView;
    }

    /**
     * Holds the index letter's text view.
     */
    class ViewHolder {
        private TextView letter;

        public ViewHolder(View view) {
            letter = (TextView) view.findViewById(R.id.letter);
        }
    }
}

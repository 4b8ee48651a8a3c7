/*
 * Shows plain strings, one per row, exactly as they sit in the adapter's list. There is no
 * per-position styling, so a recycled row needs only new text.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 待完善信息的提示文字，一行一条
 */
public class DefaultMessageAdapter extends AdapterBase<String> {

    public DefaultMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_default_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is the message text itself, with no entity around it.
        String myItem = getMyItem(position);
        holder.default_message_text.setText(myItem);
        return convertView;
    }

    /**
     * Holds the single text view of a message row.
     */
    class ViewHolder {
        private TextView default_message_text;

        public ViewHolder(View view) {
            default_message_text = (TextView) view.findViewById(R.id.default_message_text);
        }
    }
}

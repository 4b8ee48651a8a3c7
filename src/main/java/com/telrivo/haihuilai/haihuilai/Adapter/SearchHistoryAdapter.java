/*
 * Shows the content string of each SearchType as one row. Nothing else from the item is drawn and
 * no listener is set here, so tap handling is left to the list's owner.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.SearchType;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 搜索历史：显示搜过的内容
 */
public class SearchHistoryAdapter extends AdapterBase<SearchType> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row returns its holder from the tag; only a new row is inflated and tagged.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchType myItem = getMyItem(position);
        holder.history_content.setText(myItem.getContent());
        return convertView;
    }

    /**
     * Holds the history text view of one row.
     */
    class ViewHolder {
        private TextView history_content;

        public ViewHolder(View view) {
            history_content = (TextView) view.findViewById(R.id.history_content);
        }
    }
}

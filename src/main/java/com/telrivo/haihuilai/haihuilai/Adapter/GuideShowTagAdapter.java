/*
 * Shows each TagInfo's tag_name in a single text view. Binding changes nothing but that text and
 * attaches no listener.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.TagInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 车导认证页显示已选的标签（只显示，不可选）
 */
public class GuideShowTagAdapter extends AdapterBase<TagInfo> {

    public GuideShowTagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder; a recycled row reuses it.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_guide_show_tag, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TagInfo myItem = getMyItem(position);
        holder.show_tag.setText(myItem.getTag_name());
        return convertView;
    }

    /**
     * Holds the tag text view of one row.
     */
    class ViewHolder {
        private TextView show_tag;

        public ViewHolder(View view) {
            show_tag = (TextView) view.findViewById(R.id.show_tag);
        }
    }
}

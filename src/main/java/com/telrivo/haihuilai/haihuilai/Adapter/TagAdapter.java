/*
 * Binds TagInfo items to text rows. Chosen tags get the blue rounded background with white text,
 * and the others get the white rounded background with light blue text. It also answers
 * isSelectedPosition from OnInitSelectedPosition purely by index parity.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.TagInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.OnInitSelectedPosition;

public class TagAdapter extends AdapterBase<TagInfo> implements OnInitSelectedPosition{
    
    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_tag,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        TagInfo myItem = getMyItem(position);

        holder.tag.setText(myItem.getTag_name());

        // Both branches set the background and the text colour together, since a recycled view may
        // still carry the other state.
        if(myItem.isChoose()){
            holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.text_blue_corner));
            holder.tag.setTextColor(mContext.getResources().getColor(R.color.white));
        } else{
            holder.tag.setBackground(mContext.getResources().getDrawable(R.drawable.white_corner));
            holder.tag.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        }

        return convertView;
    }

    /**
     * Ignores the items: positions 0, 2 and 4 report true and positions 1, 3 and 5 report false,
     * whatever each tag's choose flag holds.
     */
    @Override
    public boolean isSelectedPosition(int position) {
        return position % 2 == 0;
    }

    class ViewHolder {
        private final TextView tag;

        public ViewHolder(View view){
            tag = (TextView) view.findViewById(R.id.tag);
        }
    }


}

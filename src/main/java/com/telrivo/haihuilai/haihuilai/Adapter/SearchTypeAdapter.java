/*
 * Builds the rows of a list of search types on top of AdapterBase, which supplies the inflater,
 * the context, getCount and getMyItem used here. Each row shows a type's text and hides the
 * divider on the last row. A chosen type shows a check image and blue text, and the others hide
 * the image and use dark gray. Row views are reused through a ViewHolder stored in each view's
 * tag.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.SearchType;
import com.telrivo.haihuilai.haihuilai.R;

public class SearchTypeAdapter extends AdapterBase<SearchType> {

    public SearchTypeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new view is inflated only when there is none to reuse. Otherwise the holder saved in
        // its tag gives the child views without looking them up again.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_srearch_type,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last row hides its divider line. With 4 items, position 3 hides it and positions 0
        // to 2 show it. Both states are set because views are reused.
        if(position == getCount() - 1){
            holder.foot_line.setVisibility(View.GONE);
        }else{
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        SearchType item = getMyItem(position);
        holder.search_type.setText(item.getContent());
        // Both branches set the image visibility and the text colour, so a reused view never keeps
        // the chosen look of another row.
        if(item.isChoose()){
            holder.choose_img.setVisibility(View.VISIBLE);
            holder.search_type.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        }else{
            holder.choose_img.setVisibility(View.GONE);
            holder.search_type.setText(item.getContent());
            holder.search_type.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
        }
        return convertView;
    }

    class ViewHolder{
        private TextView search_type;
        private ImageView choose_img;
        private View foot_line;

        public ViewHolder(View view){

            search_type=(TextView) view.findViewById(R.id.search_type);
            choose_img=(ImageView) view.findViewById(R.id.choose_img);
            foot_line=view.findViewById(R.id.foot_line);
        }
    }
}

/*
 * Lists TemporaryDetail entries by driver name only. It reuses the guide list row layout, hides
 * the phone field and resizes the name field on every bind.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.TemporaryDetail;
import com.telrivo.haihuilai.haihuilai.R;

public class TemporaryGuideAdapter extends AdapterBase<TemporaryDetail>{

    public TemporaryGuideAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TemporaryGuideViewHolder temporaryGuideViewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_guide_list, null);
            temporaryGuideViewHolder = new TemporaryGuideViewHolder(convertView);
            convertView.setTag(temporaryGuideViewHolder);
        }else {
            temporaryGuideViewHolder = (TemporaryGuideViewHolder) convertView.getTag();
        }

        TemporaryDetail myItem = getMyItem(position);
        // LayoutParams takes raw pixel values, so the width is 300 pixels and the left margin 50
        // pixels, and the height fills the parent. New params are set on each bind, recycled or
        // not, so every row gets the same name geometry.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = (50);
        temporaryGuideViewHolder.guide_name.setLayoutParams(params);
        temporaryGuideViewHolder.guide_name.setText(myItem.getDriver_name());
        // The phone view is hidden on every row, so no row shows a phone whatever its item holds.
        temporaryGuideViewHolder.guide_phone.setVisibility(View.GONE);



        return convertView;
    }

    class TemporaryGuideViewHolder{

        private TextView guide_name;
        private TextView guide_phone;

        public TemporaryGuideViewHolder(View view){
            guide_name = (TextView) view.findViewById(R.id.guide_name);
            guide_phone = (TextView) view.findViewById(R.id.guide_phone);
        }

    }
}

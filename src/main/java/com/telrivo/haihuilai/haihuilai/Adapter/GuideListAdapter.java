/*
 * RecyclerView adapter that binds GuideItem entries to item_guide_list rows, each showing a
 * guide's supplier name and mobile number. onCreateViewHolder inflates a row and wraps it in a
 * GuideViewHolder, and bindItemData fills that holder's two text views for a position.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.BaseRecyclerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideItem;
import com.telrivo.haihuilai.haihuilai.R;

public class GuideListAdapter  extends BaseRecyclerAdapter<GuideItem,GuideListAdapter.GuideViewHolder> {


    public GuideListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected void bindItemData(GuideViewHolder viewHolder, GuideItem data, final int position) {
        GuideItem guideItem = getMyItem(position);
        viewHolder.guide_name.setText(guideItem.getDriver_supplier_name());
        viewHolder.guide_phone.setText(guideItem.getDriver_supplier_mobile());
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the root layout params in the XML are not applied
        // against the RecyclerView.
        return new GuideViewHolder(inflater.inflate(R.layout.item_guide_list, null));
    }
    /**
     * Only guide_name and guide_phone are written during binding; enter and line are looked up but
     * stay as the layout defines them.
     */
    class GuideViewHolder extends RecyclerView.ViewHolder {
        private TextView guide_name;

        private TextView guide_phone;

        private ImageView enter;

        private LinearLayout line;

        public GuideViewHolder(View itemView) {
            super(itemView);
            guide_name= (TextView) itemView.findViewById(R.id.guide_name);
            guide_phone= (TextView) itemView.findViewById(R.id.guide_phone);
            enter= (ImageView) itemView.findViewById(R.id.enter);
            line= (LinearLayout) itemView.findViewById(R.id.line);
        }
    }
}

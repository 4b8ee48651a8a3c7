/*
 * Lists GuideItem entries in item_guide_list rows and always adds one footer row from
 * foot_guide_list after them. getCount reports the data size plus one, and getItemViewType marks
 * only the last position as type 1. getViewTypeCount tells the list there are two kinds, so a
 * recycled view is only handed back for a row of the same kind. getItemView branches on the type,
 * binding a data row or leaving the footer as inflated.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideItem;
import com.telrivo.haihuilai.haihuilai.R;

public class GuideAdapter extends AdapterBase<GuideItem> {
    public GuideAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), because list
        // recycling uses those values as indices.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 guides getCount is 4, so positions 0 to 2 are type 0 and position 3 is the
        // footer, type 1.
        return position == getCount() - 1 ? 1 : 0;
    }

    @Override
    public int getCount() {
        // The extra slot is the footer; an empty list still gives a count of 1 and shows only the
        // footer.
        return getList().size() + 1;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        if (itemViewType==0){
            ItemViewHolder itemViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_guide_list, null);
                itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            // getCount() - 2 is the last real guide: with 3 guides it is position 2, whose divider
            // is hidden. Other rows set it visible again because rows are recycled.
            if (position == getCount() - 2) {
                itemViewHolder.line.setVisibility(View.GONE);
            }else {
                itemViewHolder.line.setVisibility(View.VISIBLE);
            }
            GuideItem myItem = getMyItem(position);
            // The name's width is forced to WRAP_CONTENT on every bind, whatever the layout file
            // says. The phone view, which GuideListAdapter fills from the same layout, is hidden
            // in this list.
            ViewGroup.LayoutParams layoutParams = itemViewHolder.guide_name.getLayoutParams();
            layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            itemViewHolder.guide_name.setLayoutParams(layoutParams);
            itemViewHolder.guide_name.setText(myItem.getDriver_supplier_name());
            itemViewHolder.guide_phone.setVisibility(View.GONE);
            // The has_stock label is shown only when isHas_stock returns false.
            if (myItem.isHas_stock()) {
                itemViewHolder.has_stock.setVisibility(View.GONE);
            }else {
                itemViewHolder.has_stock.setVisibility(View.VISIBLE);
            }
        }else {
            // The footer binds no data, and its position equals getList().size(), so no item is
            // read for it. The holder only caches temporary_guide.
            FootViewHolder footViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.foot_guide_list, null);
                footViewHolder = new FootViewHolder(convertView);
                convertView.setTag(footViewHolder);
            } else {
                footViewHolder = (FootViewHolder) convertView.getTag();
            }

        }



        return convertView;
    }
    /**
     * Holder for data rows. It is kept apart from FootViewHolder because each kind of row has its
     * own layout and a tag of the matching class.
     */
    class ItemViewHolder{
        private TextView guide_name;

        private TextView has_stock;

        private TextView guide_phone;

        private LinearLayout line;

        public ItemViewHolder(View view) {
            guide_name= (TextView) view.findViewById(R.id.guide_name);
            has_stock= (TextView) view.findViewById(R.id.has_stock);
            guide_phone= (TextView) view.findViewById(R.id.guide_phone);
             line= (LinearLayout) view.findViewById(R.id.line);
        }
    }
    class FootViewHolder{
        private final LinearLayout temporary_guide;

        public FootViewHolder(View view) {
            temporary_guide= (LinearLayout) view.findViewById(R.id.temporary_guide);
        }
    }
}

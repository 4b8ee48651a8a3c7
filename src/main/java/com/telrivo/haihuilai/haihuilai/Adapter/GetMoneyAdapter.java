/*
 * Binds GetMoneyItem records to item_get_money rows and reuses recycled rows through a ViewHolder
 * kept in each row's tag. Each row shows price, travel number, transaction type, location and
 * date. The last row hides its bottom divider, and every row picks one of three check images from
 * two flags on the item. The adapter only reads the choose flag and never changes it.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.GetMoneyItem;
import com.telrivo.haihuilai.haihuilai.R;

public class GetMoneyAdapter extends AdapterBase<GetMoneyItem> {
    public GetMoneyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row, so it is inflated and given a holder; otherwise the
        // holder stored in the tag is reused. Every field below must therefore be set on each
        // call, to overwrite what the recycled row showed before.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_get_money, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row may have been the last row earlier;
        // with 3 items, only position 2 hides foot_line.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        }else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        GetMoneyItem myItem = getMyItem(position);
        holder.local_money.setText(myItem.getEn_locale_price());
        holder.order_info.setText(myItem.getTravel_number());
        holder.order_status.setText(myItem.getTransaction_type());
        holder.location.setText(myItem.getTravel_location());
        holder.order_date.setText(myItem.getTravel_date());

        // if_required takes priority over choose: a required item always shows money_check
        // whatever its choose flag is, and only other items show check_true or check_false.
        if (myItem.isIf_required()) {
            holder.choose_img.setImageResource(R.mipmap.money_check);
        } else {
            if (myItem.isChoose()) {
                holder.choose_img.setImageResource(R.mipmap.check_true);

            } else {
                holder.choose_img.setImageResource(R.mipmap.check_false);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once for each inflated row, not on every
     * bind.
     */
    class ViewHolder {
        private TextView order_status;

        private TextView local_money;

        private TextView order_info;

        private TextView location;

        private TextView order_date;

        private ImageView choose_img;

        private View foot_line;

        public ViewHolder(View view) {
            order_status = (TextView) view.findViewById(R.id.order_status);
            local_money = (TextView) view.findViewById(R.id.local_money);
            order_info = (TextView) view.findViewById(R.id.order_info);
            location = (TextView) view.findViewById(R.id.location);
            order_date = (TextView) view.findViewById(R.id.order_date);
            choose_img = (ImageView) view.findViewById(R.id.choose_img);
            foot_line = view.findViewById(R.id.foot_line);

        }
    }

}

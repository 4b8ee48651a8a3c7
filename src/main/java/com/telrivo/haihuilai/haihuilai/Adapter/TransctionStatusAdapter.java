/*
 * Shows a history of TransctionStatus records, each row with its title, time and local amount. The
 * amount is coloured by the record's flag, and the separator under the last row is dropped.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.TransctionStatus;
import com.telrivo.haihuilai.haihuilai.R;

public class TransctionStatusAdapter extends AdapterBase<TransctionStatus> {

    class ViewHolder{
        private TextView transction_status;
        private TextView status_date;
        private TextView money;
        private View line;

        public ViewHolder(View view){
            line = view.findViewById(R.id.line);
            status_date = (TextView) view.findViewById(R.id.status_date);
            transction_status = (TextView) view.findViewById(R.id.transction_status);
            money = (TextView) view.findViewById(R.id.money);
        }

    }
    public TransctionStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_transction_status, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransctionStatus myItem = getMyItem(position);
        holder.money.setText(myItem.getLocale_amount());
        holder.status_date.setText(myItem.getTime());
        holder.transction_status.setText(myItem.getTitle());

        // GONE removes the last row's line along with its space. For a list of four, only position
        // 3 loses it, and the other rows need VISIBLE set back because views are recycled.
        if(position == getCount() - 1){
            holder.line.setVisibility(View.GONE);
        } else{
            holder.line.setVisibility(View.VISIBLE);
        }

        // A false flag paints the amount light red and a true flag paints it light blue. Both
        // branches set a colour, so a recycled row never keeps the previous one.
        if(!myItem.isFlag()){
            holder.money.setTextColor(mContext.getResources().getColor(R.color.text_light_red));
        } else{
            holder.money.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        }

        return convertView;
    }
}

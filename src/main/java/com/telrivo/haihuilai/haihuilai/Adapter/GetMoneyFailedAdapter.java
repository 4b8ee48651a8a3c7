/*
 * Shows GetMoneyDefaultInfo entries as item_get_money_default rows. Each row holds a name and a
 * nested NoScrollListView that lists the entry's content strings. Rows are recycled through a
 * ViewHolder in the view tag. The nested list gets a newly built DefaultMessageAdapter on every
 * bind, filled with that item's messages.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.GetMoneyDefaultInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

import java.util.List;

public class GetMoneyFailedAdapter extends AdapterBase<GetMoneyDefaultInfo> {

        public GetMoneyFailedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_get_money_default, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetMoneyDefaultInfo myItem = getMyItem(position);
        List<String> message=myItem.getContent();
        // A new inner adapter on each bind means a recycled row does not keep the adapter of the
        // item it showed before. The message list is handed to setList only after the adapter is
        // attached to the nested list.
        DefaultMessageAdapter defaultMessageAdapter=new DefaultMessageAdapter(mContext);
        holder.default_message.setAdapter(defaultMessageAdapter);
        // The nested list is set non-clickable, unpressed and disabled, so it only displays the
        // messages.
        holder.default_message.setClickable(false);
        holder.default_message.setPressed(false);
        holder.default_message.setEnabled(false);
        holder.name.setText(myItem.getName());
        defaultMessageAdapter.setList(message);
        return convertView;
    }

    class ViewHolder {
        private TextView name;

        private NoScrollListView default_message;

        public ViewHolder(View view) {
            name= (TextView) view.findViewById(R.id.name);
            default_message= (NoScrollListView) view.findViewById(R.id.default_message);
        }
    }

}

/*
 * Binds each ContactInfo to a row showing its name and phone. Rows are inflated once and then
 * reused through the ViewHolder kept in the view's tag. No per-position state such as a divider is
 * set, so a row's look depends only on its item.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.ContactInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 通讯录联系人: 姓名和电话
 */
public class ContactsAdapter extends AdapterBase<ContactInfo> {

    public ContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder; a recycled row returns the holder it
        // already has.
        ContactsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contacts, null);
            holder = new ContactsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactsViewHolder) convertView.getTag();
        }
        ContactInfo myItem = getMyItem(position);
        holder.contact_name.setText(myItem.getName());
        holder.contact_phone.setText(myItem.getPhone());
        return convertView;
    }

    /**
     * Keeps the name and phone views so a rebind only replaces their text.
     */
    class ContactsViewHolder {
        private TextView contact_name;
        private TextView contact_phone;

        public ContactsViewHolder(View view) {
            contact_name = (TextView) view.findViewById(R.id.contact_name);
            contact_phone = (TextView) view.findViewById(R.id.contact_phone);
        }
    }
}

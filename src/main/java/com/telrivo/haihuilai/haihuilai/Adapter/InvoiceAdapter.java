/*
 * Lists InvoiceItem entries by name, one row each. Each row is reused through its tagged
 * ViewHolder, and the divider under the final row is hidden.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.InvoiceItem;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 境外账户
 */
public class InvoiceAdapter extends AdapterBase<InvoiceItem> {

    public InvoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invoice, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceItem myItem = getMyItem(position);
        holder.invoice_name.setText(myItem.getName());
        // The last row hides its divider; both branches set it because rows are recycled.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the name text and divider of one row.
     */
    class ViewHolder {
        private TextView invoice_name;
        private View foot_line;

        public ViewHolder(View view) {
            invoice_name = (TextView) view.findViewById(R.id.invoice_name);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

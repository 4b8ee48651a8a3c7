/*
 * Renders the settlement accounts in a list. Each row shows an account type label, the cardholder
 * and the account number. Row views are recycled through a ViewHolder kept in the view's tag. The
 * divider below a row is hidden only on the last row.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.AccountInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 结算账户：账户类型（支付宝或银行名）、持卡人、账号
 */
public class AccountInfoAdapter extends AdapterBase<AccountInfo> {

    public AccountInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged only when the list offers no recycled view. A recycled
        // row carries its ViewHolder in its tag, so the findViewById lookups run once per row
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountInfo myItem = getMyItem(position);
        // ZhifubaoActivity binds with type "Alipay", YinlianActivity with "Bank".
        if ("Alipay".equals(myItem.getType())) {
            holder.account_type.setText("支付宝");
        } else {
            holder.account_type.setText(myItem.getBank_name());
        }
        holder.account_holder.setText("持卡人：" + myItem.getCardholder());
        holder.account_number.setText("账号：" + myItem.getAccount_number());
        // Both branches set the divider's visibility because a recycled view may come from the
        // last row. For example, with 3 accounts only position 2 hides it.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row so they are looked up once, when the row view is
     * created.
     */
    class ViewHolder {
        private TextView account_type;
        private TextView account_holder;
        private TextView account_number;
        private View foot_line;

        public ViewHolder(View view) {
            account_type = (TextView) view.findViewById(R.id.account_type);
            account_holder = (TextView) view.findViewById(R.id.account_holder);
            account_number = (TextView) view.findViewById(R.id.account_number);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

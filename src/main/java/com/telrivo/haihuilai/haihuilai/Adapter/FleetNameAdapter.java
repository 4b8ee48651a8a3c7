/*
 * Each FleetInfo row shows the fullname and team_name in two text views. The divider under the row
 * is removed with GONE on the last row and shown on all the others.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetInfo;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 搜索车队的结果：队长姓名和车队名
 */
public class FleetNameAdapter extends AdapterBase<FleetInfo> {

    public FleetNameAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its tagged holder, so lookups happen only when a row is first
        // inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fleet_name, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FleetInfo myItem = getMyItem(position);
        holder.leader_name.setText(myItem.getFullname());
        holder.team_name.setText(myItem.getTeam_name());
        // For a single result, getCount() - 1 is 0, so the only row has no divider. Both branches
        // are needed because a recycled former-last row would otherwise stay without one.
        if (position == getCount() - 1) {
            holder.foot_line.setVisibility(View.GONE);
        } else {
            holder.foot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView leader_name;
        private TextView team_name;
        private View foot_line;

        public ViewHolder(View view) {
            leader_name = (TextView) view.findViewById(R.id.leader_name);
            team_name = (TextView) view.findViewById(R.id.team_name);
            foot_line = view.findViewById(R.id.foot_line);
        }
    }
}

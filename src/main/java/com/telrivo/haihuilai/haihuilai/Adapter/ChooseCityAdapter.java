/*
 * Each group row shows the group's index and fills a nested list with that group's locations. A
 * tap in any nested list posts the tapped ServiceCityLocation on the default EventBus, so every
 * registered subscriber for that type receives it. The adapter keeps no selection or other state
 * of its own between binds.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCities;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择现居地：按字母分组的城市，每组一个不滚动的城市列表（不带勾选）。
 * 点一个城市就把它作为 ServiceCityLocation 事件发出去：注册页/资料页收下城市，选择页面收到后关闭。
 */
public class ChooseCityAdapter extends AdapterBase<ServiceCities> {

    public ChooseCityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_city, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceCities serviceCities = getMyItem(position);
        holder.city_index.setText(serviceCities.getIndex());
        // A fresh inner adapter per bind, so a recycled row shows its own group's cities.
        ServiceCityDetailAdapter cityDetailAdapter = new ServiceCityDetailAdapter(mContext, false);
        holder.city_detail_list.setAdapter(cityDetailAdapter);
        cityDetailAdapter.setList(serviceCities.getLocations());
        // A listener is set on every bind, replacing any listener left from the row's earlier
        // position. It reads its data from the tapped list rather than capturing this bind's
        // group, so a stale listener would still post the right city.
        holder.city_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter comes from the tapped list, so the city is from the tapped group.
                ServiceCityDetailAdapter adapter = (ServiceCityDetailAdapter) parent.getAdapter();
                // Here position indexes the tapped group's locations, not the outer list of
                // groups; for example, the third city under one letter is position 2.
                ServiceCityLocation myItem = adapter.getMyItem(position);
                // EventBus routes the post by the event's class, so subscribers receive this by
                // declaring a ServiceCityLocation parameter.
                EventBus.getDefault().post(myItem);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView city_index;
        /**
         * Holds this group's city rows; its adapter is replaced on each bind.
         */
        private NoScrollListView city_detail_list;

        public ViewHolder(View view) {
            city_index = (TextView) view.findViewById(R.id.city_index);
            city_detail_list = (NoScrollListView) view.findViewById(R.id.city_detail_list);
        }
    }
}

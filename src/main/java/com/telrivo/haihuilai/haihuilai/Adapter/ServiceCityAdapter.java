/*
 * Shows service locations grouped under a heading, one row per ServiceCities group, with each
 * group's locations in a nested NoScrollListView backed by its own ServiceCityDetailAdapter.
 * Tapping a location flips its has flag. Ticking only marks that location. Unticking also clears
 * the flag on the CountryInfo passed to setCountryInfo and asks the hosting ServiceCityActivity to
 * deleteAllChoose. The context passed in must be that activity, because the click handler casts
 * it.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceCityActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.CountryInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCities;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

public class ServiceCityAdapter extends AdapterBase<ServiceCities>{

    private Context mContext;
    private ServiceCities serviceCities;
    private ServiceCityDetailAdapter serviceCityDetailAdapter;
    private CountryInfo countryInfo;

    public ServiceCityAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_choose_country, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This field is overwritten on every bind, so after a pass it holds whichever group was
        // bound last, not the group for any given row.
        serviceCities = getMyItem(position);
        holder.country_type.setText(serviceCities.getIndex());
        // A new detail adapter is built on each bind, recycled rows included, so the nested list
        // never keeps the locations of the group the row showed before.
        serviceCityDetailAdapter = new ServiceCityDetailAdapter(mContext);
        holder.country_detail_list.setAdapter(serviceCityDetailAdapter);
        serviceCityDetailAdapter.setList(serviceCities.getLocations());
        holder.country_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read back from the clicked list rather than from the field,
                // because the field points at the adapter of the last bound row. The inner
                // position indexes that group's locations, not the outer groups.
                ServiceCityDetailAdapter adapter = (ServiceCityDetailAdapter)parent.getAdapter();
                ServiceCityLocation myItem = adapter.getMyItem(position);
                if(myItem.isHas()){
                    // countryInfo is only set through setCountryInfo, which has to run before a
                    // ticked location can be clicked.
                    countryInfo.setHas(false);
                    myItem.setHas(false);
                    adapter.notifyDataSetChanged();
                    ((ServiceCityActivity)mContext).deleteAllChoose();
                } else{
                    myItem.setHas(true);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    public void setCountryInfo(CountryInfo countryInfo){
        this.countryInfo = countryInfo;
    }

    class ViewHolder {
        private NoScrollListView country_detail_list;
        private TextView country_type;
        public ViewHolder(View view){
            country_detail_list = (NoScrollListView) view.findViewById(R.id.country_detail_list);
            country_type = (TextView) view.findViewById(R.id.country_type);
        }
    }
}

/*
 * Renders countries grouped by index. Each row shows the group's index and a nested
 * NoScrollListView of its Countries entries, built through a fresh CountryDetailAdapter on every
 * bind. Tapping a nested entry hands that Countries item to the GetClickEvent from the
 * constructor, if one was given. It shares the item_choose_country row layout with the car
 * grouping adapter.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.Countries;
import com.telrivo.haihuilai.haihuilai.EntityClass.Country;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

public class CountryAdapter extends AdapterBase<Country> {

    private Context mContext;
    private GetClickEvent mGetClickEvent;
    /**
     * Replaced on every bind, so it only ever holds the last bound row's adapter and is not used
     * for click handling.
     */
    private CountryDetailAdapter countryDetailAdapter;
    /**
     * Also replaced per bind; it is only read within the same getItemView call.
     */
    private Country country;

    public CountryAdapter(Context context, GetClickEvent getClickEvent) {
        super(context);
        mContext = context;
        mGetClickEvent = getClickEvent;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_country, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        country = getMyItem(position);
        holder.country_type.setText(country.getIndex());
        // A fresh inner adapter per bind keeps a recycled row from showing another group's
        // countries.
        countryDetailAdapter = new CountryDetailAdapter(mContext);
        holder.country_detail_list.setAdapter(countryDetailAdapter);
        countryDetailAdapter.setList(country.getCountries());
        holder.country_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the adapter from the clicked parent ties the chosen item to the tapped
                // group, not to whichever row was bound last.
                CountryDetailAdapter adapter = (CountryDetailAdapter) parent.getAdapter();
                Countries countries = adapter.getMyItem(position);
                // A null callback turns taps into no-ops.
                if (mGetClickEvent != null) {
                    mGetClickEvent.getCountries(countries);
                }
            }
        });
        return convertView;
    }

    public interface GetClickEvent {
        void getCountries(Countries countries);
    }

    class ViewHolder {
        private NoScrollListView country_detail_list;
        private TextView country_type;

        public ViewHolder(View view) {

            country_detail_list = (NoScrollListView) view.findViewById(R.id.country_detail_list);
            country_type = (TextView) view.findViewById(R.id.country_type);
        }
    }
}

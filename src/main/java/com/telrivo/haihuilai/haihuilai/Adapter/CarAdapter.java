/*
 * Renders grouped car brands. Each row shows a group index and a nested NoScrollListView that
 * lists that group's CarBrand entries through its own CarBrandAdapter. A tap on a nested brand is
 * handed to the GetClickEvent passed to the constructor. Rows reuse their ViewHolder, but every
 * bind builds a new inner adapter and click listener.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telrivo.haihuilai.baselibary.chengframe.AdapterBase;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarBrand;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarItem;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

public class CarAdapter extends AdapterBase<CarItem> {

    private Context mContext;
    private GetClickEvent mGetClickEvent;
    /**
     * Overwritten on every getItemView call, so it only reflects the most recently bound row; the
     * click handler therefore takes the adapter from the clicked list instead.
     */
    private CarBrandAdapter carBrandAdapter;
    private CarItem carItem;

    public CarAdapter(Context context, GetClickEvent getClickEvent) {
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
        // Like carBrandAdapter, this field is replaced on each bind and read only right here.
        carItem = getMyItem(position);
        holder.country_type.setText(carItem.getIndex());
        // A new inner adapter per bind means a recycled row never keeps the brands of the group it
        // showed before.
        carBrandAdapter = new CarBrandAdapter(mContext);
        holder.country_detail_list.setAdapter(carBrandAdapter);
        carBrandAdapter.setList(carItem.getBrands());
        holder.country_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taking the adapter from the clicked parent makes the brand come from the tapped
                // group, whichever row was bound last.
                carBrandAdapter = (CarBrandAdapter) parent.getAdapter();
                CarBrand carBrand = carBrandAdapter.getMyItem(position);
                // With a null callback, taps on brands do nothing.
                if (mGetClickEvent != null) {
                    mGetClickEvent.getCarItem(carBrand);
                }
            }
        });
        return convertView;
    }

    public interface GetClickEvent {
        void getCarItem(CarBrand carBrand);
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

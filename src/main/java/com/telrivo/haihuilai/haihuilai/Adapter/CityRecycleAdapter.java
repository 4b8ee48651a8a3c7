/*
 * RecyclerView adapter over its own list of AreaDetail entries, showing each area name with a
 * checked or unchecked image taken from isChoose. refreshList replaces the contents and
 * appendToList adds to them, both followed by a full notifyDataSetChanged. getList and getMyItem
 * expose the live list and its items. Clicks on a row's city_layout go to the OnItemClick given at
 * construction, along with the bound position.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.EntityClass.AreaDetail;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.ArrayList;
import java.util.List;

public class CityRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Created once and changed in place; getList returns this same object, so edits through it
     * show up only after a notify call.
     */
    private List<AreaDetail> mList = new ArrayList<>();
    private OnItemClick mOnItemClick;

    public CityRecycleAdapter(Context context, OnItemClick onItemCLick) {
        mContext = context;
        mOnItemClick = onItemCLick;
    }

    /**
     * 刷新list
     *
     * @param list The new content of mList.
     */
    public void refreshList(List<AreaDetail> list) {
        // Elements are copied in, so the caller's list is not kept; since clearing happens first,
        // passing getList() itself leaves the adapter empty.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<AreaDetail> getList() {
        return mList;
    }

    /**
     * add to list
     *
     * @param list A list to add to mList
     */
    public void appendToList(List<AreaDetail> list) {
        // Null or empty input returns early without a notify, so nothing redraws.
        if (list == null || list.size() == 0) {
            return;
        } else {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates a city item view.
     *
     * @param parent  The parent of ViewHolder
     * @param viewType The type of ViewHolder
     * @return A new CityViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with a null parent, so its root layout parameters from XML are not
        // resolved against the RecyclerView.
        return new CityViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_city_recycle, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CityViewHolder viewHolder = (CityViewHolder) holder;
        // A new listener is set on each bind and captures the position of that bind; full
        // notifyDataSetChanged calls rebind every visible row, so the captured value tracks list
        // changes made through this adapter.
        viewHolder.city_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so the constructor's callback must be non-null before any
                // row is tapped.
                mOnItemClick.onItemClick(v, position);
            }
        });
        AreaDetail cityDetail = mList.get(position);
        // Both branches set an image so a recycled holder never keeps the previous item's check
        // state.
        if (cityDetail.isChoose()) {
            viewHolder.choose.setImageResource(R.mipmap.check_true);
        } else {
            viewHolder.choose.setImageResource(R.mipmap.check_false);
        }
        viewHolder.city_name.setText(cityDetail.getArea_name());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public AreaDetail getMyItem(int position) {
        return mList.get(position);
    }

    /**
     * ViewHolder
     */
    class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView city_name;
        private ImageView choose;
        private RelativeLayout city_layout;

        public CityViewHolder(View itemView) {
            super(itemView);
            choose = (ImageView) itemView.findViewById(R.id.choose);
            city_name = (TextView) itemView.findViewById(R.id.city_name);
            city_layout = (RelativeLayout) itemView.findViewById(R.id.city_layout);
        }
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }
}

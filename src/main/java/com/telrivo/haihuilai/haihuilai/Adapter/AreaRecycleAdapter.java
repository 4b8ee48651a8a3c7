/*
 * Shows the user's service-area cities in a RecyclerView and lets the user remove them. A long
 * press on a city name flags that city as deletable and redraws, so its delete badge appears.
 * Tapping the badge drops the city from the local list and gathers the ids still left into
 * remainingCityIds. updateArea then posts those ids with the user's email and token as the full
 * new set of service locations. On success the hosting ServiceAreaActivity is told which city
 * went; otherwise the server's error is toasted.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceAreaActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.CityDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list; every mutator below redraws all rows with notifyDataSetChanged.
     */
    private List<CityDetail> mList = new ArrayList<>();
    private Context mContext;

    public AreaRecycleAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the whole contents; the argument must not be null, as addAll on null throws.
     */
    public void refreshList(List<CityDetail> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored, so no redraw happens for nothing.
     */
    public void appendToList(List<CityDetail> list) {
        if (list != null && list.size() != 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes a caller makes skip the redraw the mutators
     * perform.
     */
    public List<CityDetail> getList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_ attributes are not applied.
        return new AreaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_area_recycle, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AreaViewHolder areaViewHolder = (AreaViewHolder) holder;
        final CityDetail cityDetail = mList.get(position);
        // Both branches set visibility because holders are recycled and may carry a badge state
        // from an earlier row.
        if (cityDetail.isCan_delete()) {
            areaViewHolder.circle_delete.setVisibility(View.VISIBLE);
        } else {
            areaViewHolder.circle_delete.setVisibility(View.GONE);
        }
        areaViewHolder.area.setText(cityDetail.getCity_name());
        // The deletable flag lives on the CityDetail itself, so it survives recycling; returning
        // false leaves the long press unconsumed.
        areaViewHolder.area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                cityDetail.setCan_delete(true);
                notifyDataSetChanged();
                return false;
            }
        });
        areaViewHolder.circle_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read before removal because afterwards the same index points to the
                // next city.
                String city_id=mList.get(position).getCity_id();
                mList.remove(position);
                notifyDataSetChanged();
                // Rebuilt from scratch after the removal, so it holds only the cities that remain.
                // Example: cities A, B, C with B deleted gives [A, C].
                remainingCityIds = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    remainingCityIds.add(mList.get(i).getCity_id());
                }
                updateArea(city_id);
            }
        });
    }
    /**
     * Filled by the delete click just before updateArea reads it to build the request body.
     */
    private List remainingCityIds;
    private void updateArea(final String city_id) {
        // A new Volley queue is created for every delete request.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        // An empty selection is sent as a single empty string
        if (remainingCityIds.size() != 0) {
            jsonArray = new JSONArray(remainingCityIds);
        } else {
            jsonArray = new JSONArray();
            jsonArray.put("");
        }
        try {
            jsonObject.put("user_email", UserStateUtil.getInstace().getUserName());
            jsonObject.put("user_token", UserStateUtil.getInstace().getUserToken());
            // The server receives the complete remaining list, not the deleted id.
            jsonObject.put("services_locations", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the JSON body to the location-update endpoint; an error from the network reaches
        // only the empty error listener.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.supplier-app.example/app/supplier_profiles/update_location_servers", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsed with the raw ResponseArray type because only the success flag and error
                // message are read.
                ResponseArray responseArray = JSON.parseObject(response.toString(), ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("删除成功");
                    // The adapter must have been built with a ServiceAreaActivity as its context,
                    // or this cast throws ClassCastException.
                    ServiceAreaActivity activity=(ServiceAreaActivity)mContext;
                    activity.deleteItem(city_id);
                } else {
                    // The row removed at tap time stays removed locally when the server reports
                    // failure.
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        requestQueue.add(jsonRequest);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AreaViewHolder extends RecyclerView.ViewHolder {
        private ImageView circle_delete;
        private TextView area;

        public AreaViewHolder(View itemView) {
            super(itemView);
            circle_delete = (ImageView) itemView.findViewById(R.id.circle_delete);
            area = (TextView) itemView.findViewById(R.id.area);
        }
    }
    public interface OnItemClick {
        void onItemClick(View view, int position);
    }
    /**
     * Throws IndexOutOfBoundsException when position is outside the current list.
     */
    public CityDetail getMyItem(int position) {
        return mList.get(position);
    }
}

/*
 * Feeds a RecyclerView with order rows followed by one footer row. getItemCount adds one to the
 * list size, and getItemViewType gives the last position to the footer. Every other position gets
 * the fleet layout when the user type is "CompanySupplier" and the guide layout otherwise, and
 * onCreateViewHolder inflates and wraps the matching layout. onBindViewHolder fills order rows
 * from OrderInfo: the icon comes from the English type, the status colour from the status code,
 * and extra banners from the change and opinion flags. The footer holder is kept in a field so
 * that setNoResult and hideFoot can change its text or hide it later.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<OrderInfo> mList = new ArrayList<>();
    private OnItemClickListener mListener;
    private Context mContext;
    /**
     * Decides the row layout for every non-footer position. It is compared with "CompanySupplier"
     * on each getItemViewType call.
     */
    private String mUserType;
    /**
     * Set when the footer holder is created and read by setNoResult and hideFoot. It stays null
     * until the list has created a footer row.
     */
    private FooterViewHolder footerViewHolder;
    //	 声明本地数据集的不同Item类型
    private static final int FLEET_TYPE_ITEM = 0, TYPE_FOOTER = 1, GUIDE_TYPE_ITEM = 2;
    /**
     * Only in this mode do fleet rows with no driver show their "not assigned" text in red.
     */
    private boolean isWait = false;

    /**
     * Leaves isWait false, so missing drivers are never highlighted in red.
     */
    public OrderAdapter(Context mContext, OnItemClickListener mListener, String mUserType) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mUserType = mUserType;
    }

    public OrderAdapter(Context mContext, OnItemClickListener mListener, String mUserType, boolean isWait) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.mUserType = mUserType;
        this.isWait = isWait;
    }

    public List<OrderInfo> getmList() {
        return mList;
    }

    /**
     * One extra slot for the footer, so an empty order list still shows one row. For example, 3
     * orders give a count of 4, and position 3 is the footer.
     */
    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    /**
     * Valid only for 0..size-1. The footer position equals the list size and is out of range here.
     */
    public OrderInfo getMyItem(int position) {
        return mList.get(position);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the list is replaced and
     * redrawn.
     */
    public void refreshToLish(List<OrderInfo> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Only null is ignored. An empty list still triggers a redraw with no change.
     */
    public void apptendToList(List<OrderInfo> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            // Every order row uses the same layout for a given adapter, because the choice depends
            // only on mUserType and not on the item.
            return mUserType.equals("CompanySupplier") ? FLEET_TYPE_ITEM : GUIDE_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {
        if (mHolder instanceof ServingFleetViewHolder) {
            ServingFleetViewHolder itemHolder = (ServingFleetViewHolder) mHolder;
            itemHolder.order_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, position);
                }
            });
            OrderInfo orderInfo = getMyItem(position);
            // With a driver, the text is the label plus the driver name in gray. Without one, a
            // fixed "not assigned" text is shown, and red is applied only when isWait is true.
            if (orderInfo.isHas_driver_supplier()) {
                itemHolder.order_guide.setText("导游    "+orderInfo.getDriver_name());
                itemHolder.order_guide.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            } else {
                itemHolder.order_guide.setText("未指派导游");
                if (isWait) {
                    itemHolder.order_guide.setTextColor(mContext.getResources().getColor(R.color.text_red));
                }
            }
            // Maps the English order type to 0, 1 or 2. Any other value keeps -1 and falls to the
            // default branch below, which shows the same car image as "booking".
            int typeIndex = -1;
            switch (orderInfo.getType_en()) {
                case "air_booking":
                    typeIndex = 0;
                    break;
                case "train_booking":
                    typeIndex = 1;
                    break;
                case "booking":
                    typeIndex = 2;
                    break;
            }
            switch (typeIndex) {
                case 0:
                    itemHolder.order_type_img.setImageResource(R.mipmap.air_order);
                    break;
                case 1:
                    itemHolder.order_type_img.setImageResource(R.mipmap.train_order);
                    break;
                case 2:
                    itemHolder.order_type_img.setImageResource(R.mipmap.car_order);
                    break;
                default:
                    itemHolder.order_type_img.setImageResource(R.mipmap.car_order);
                    break;
            }

            // Cancelling and cancelled orders are gray and complaints are orange. Every other
            // status resets to dark gray, so a recycled row does not keep an earlier colour.
            if (orderInfo.getStatus().equals("cancelling")||orderInfo.getStatus().equals("cancelled")) {
                itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            } else if (orderInfo.getStatus().equals("complain")){
                itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.bg_orenge));
            }else {
                itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
            }
            itemHolder.order_type.setText(orderInfo.getType());
            itemHolder.order_place_start.setText(orderInfo.getLocations());
            itemHolder.order_place_end.setText(orderInfo.getEnd_place());
            itemHolder.order_price.setText(orderInfo.getLocale_price());
            itemHolder.order_time.setText(orderInfo.getDates());
            itemHolder.order_status.setText(orderInfo.getStatus_cn());
            Log.e("order_color", orderInfo.getColor());

            // The change banner and the opinion banner are both set visible or gone each time,
            // because holders are reused across orders.
            if (orderInfo.is_change_info()) {
                itemHolder.order_change_layout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.order_change_layout.setVisibility(View.GONE);
            }

            if (orderInfo.is_upload_opinion()) {
                itemHolder.no_update_layout.setVisibility(View.VISIBLE);
                itemHolder.no_update.setText("未上传意见单");
            } else {
                itemHolder.no_update_layout.setVisibility(View.GONE);
            }

        } else if (mHolder instanceof FooterViewHolder) {
            // This local variable hides the field of the same name. Only this bound holder's text
            // view gets the listener.
            FooterViewHolder footerViewHolder = (FooterViewHolder) mHolder;
            if (footerViewHolder.foot_view != null) {
                footerViewHolder.foot_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The footer reports position equal to the number of orders, so a listener
                        // must not pass it to getMyItem.
                        mListener.onItemClick(v, position);
                    }
                });
            }

        } else if (mHolder instanceof ServingGuideViewHolder) {
            // Guide rows show no price and no driver line. The other fields, banners, status
            // colours and icon mapping match the fleet branch.
            ServingGuideViewHolder itemHolder = (ServingGuideViewHolder) mHolder;
            itemHolder.order_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, position);
                }
            });
            OrderInfo orderInfo = getMyItem(position);
            itemHolder.order_type.setText(orderInfo.getType());
            itemHolder.order_place_start.setText(orderInfo.getLocations());
            itemHolder.order_place_end.setText(orderInfo.getEnd_place());
            itemHolder.order_time.setText(orderInfo.getDates());
            itemHolder.order_status.setText(orderInfo.getStatus_cn());
            Log.e("order_color", orderInfo.getColor());

            if (orderInfo.is_change_info()) {
                itemHolder.order_change_layout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.order_change_layout.setVisibility(View.GONE);
            }

            if (orderInfo.is_upload_opinion()) {
                itemHolder.no_update_layout.setVisibility(View.VISIBLE);
                itemHolder.no_update.setText("未上传意见单");
            } else {
                itemHolder.no_update_layout.setVisibility(View.GONE);
            }

            if (orderInfo.getStatus().equals("cancelling")||orderInfo.getStatus().equals("cancelled")) {
                // Uses the dark_gray resource where the fleet branch uses text_gray for cancelled
                // states.
                itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
            } else if (orderInfo.getStatus().equals("complain")){
                itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.bg_orenge));
            }else {
                itemHolder.order_status.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
            }

            // The same type-to-icon mapping as the fleet branch, where unknown types fall back to
            // the car image.
            int typeIndex =-1;
            switch (orderInfo.getType_en()) {
                case "air_booking":
                    typeIndex = 0;
                    break;
                case "train_booking":
                    typeIndex = 1;
                    break;
                case "booking":
                    typeIndex = 2;
                    break;
            }
            switch (typeIndex) {
                case 0:
                    itemHolder.order_type_img.setImageResource(R.mipmap.air_order);
                    break;
                case 1:
                    itemHolder.order_type_img.setImageResource(R.mipmap.train_order);
                    break;
                case 2:
                    itemHolder.order_type_img.setImageResource(R.mipmap.car_order);
                    break;
                default:
                    itemHolder.order_type_img.setImageResource(R.mipmap.car_order);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each branch inflates with a null parent, so the root attributes of the layout XML give
        // no layout params. Setting full width and wrap-content height here makes each row span
        // the list.
        if (viewType == FLEET_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fleet_order, null);
            // create ViewHolder
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder = new ServingFleetViewHolder(view);
        } else if (viewType == GUIDE_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_order, null);
            // create ViewHolder
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder = new ServingGuideViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, null);
            // create ViewHolder
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            holder = new FooterViewHolder(view);
            // Kept so that setNoResult and hideFoot can reach the footer after creation. If a
            // second footer holder is ever created, it replaces the one stored here.
            footerViewHolder = (FooterViewHolder) holder;
        } else {
            // Reached only if getItemViewType returns a value other than the three constants
            // above.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * Receives taps on both order rows and the footer. The position tells them apart: positions
     * below the list size are orders, and the value equal to the size is the footer.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ServingFleetViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout order_item_layout, type_layout, order_change_layout, no_update_layout;
        private TextView order_type, order_price, order_place_start, order_place_end, order_time, order_status, order_guide,
                change_text, no_update;
        private ImageView order_type_img;

        public ServingFleetViewHolder(View view) {
            super(view);
            order_item_layout = (LinearLayout) view.findViewById(R.id.order_item_layout);
            order_type = (TextView) view.findViewById(R.id.order_type);
            order_price = (TextView) view.findViewById(R.id.order_price);
            order_status = (TextView) view.findViewById(R.id.order_status);
            order_place_start = (TextView) view.findViewById(R.id.order_place_start);
            order_place_end = (TextView) view.findViewById(R.id.order_place_end);
            order_time = (TextView) view.findViewById(R.id.order_time);
            order_guide = (TextView) view.findViewById(R.id.order_guide);
            type_layout = (LinearLayout) view.findViewById(R.id.type_layout);
            change_text = (TextView) view.findViewById(R.id.change_text);
            no_update = (TextView) view.findViewById(R.id.no_update);
            order_change_layout = (LinearLayout) view.findViewById(R.id.order_change_layout);
            no_update_layout = (LinearLayout) view.findViewById(R.id.no_update_layout);
            order_type_img = (ImageView) view.findViewById(R.id.order_type_img);
        }
    }

    class ServingGuideViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout order_item_layout, order_change_layout, guide_bg_layout, no_update_layout;


        private TextView order_type, order_place_start, order_place_end, order_time, order_status,
                change_text, no_update;
        private ImageView order_type_img;

        public ServingGuideViewHolder(View view) {
            super(view);
            order_item_layout = (LinearLayout) view.findViewById(R.id.order_item_layout);
            guide_bg_layout = (LinearLayout) view.findViewById(R.id.guide_bg_layout);
            order_type = (TextView) view.findViewById(R.id.order_type);
            order_status = (TextView) view.findViewById(R.id.order_status);
            order_place_start = (TextView) view.findViewById(R.id.order_place_start);
            order_place_end = (TextView) view.findViewById(R.id.order_place_end);
            order_time = (TextView) view.findViewById(R.id.order_time);
            order_change_layout = (LinearLayout) view.findViewById(R.id.order_change_layout);
            no_update_layout = (LinearLayout) view.findViewById(R.id.no_update_layout);
            change_text = (TextView) view.findViewById(R.id.change_text);
            no_update = (TextView) view.findViewById(R.id.no_update);
            order_type_img = (ImageView) view.findViewById(R.id.order_type_img);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * May be null if the footer layout has no footer_text view, which is why the bind step
         * checks it.
         */
        private final TextView foot_view;


        public FooterViewHolder(View view) {
            super(view);
            foot_view = (TextView) view.findViewById(R.id.footer_text);
        }
    }

    /**
     * Reached only once rows are shown, so a footer holder exists.
     */
    public void setNoResult() {
        footerViewHolder.foot_view.setText("暂无更多内容");
    }

    /**
     * Hides the footer text; nothing in this class shows it again. Before the list has created a
     * footer holder there is nothing to hide: the footer made later has no text.
     */
    public void hideFoot(){
        if (footerViewHolder != null) {
            footerViewHolder.foot_view.setVisibility(View.GONE);
        }
    }
}

/*
 * Backs a RecyclerView of tag chips with its own list, which refreshList replaces and appendToList
 * extends. A long press on a chip marks it deletable and sets haveDelete. Tapping that chip's
 * delete circle removes the chip, clears haveDelete and passes its tag id to the hosting
 * TagChooseActivity. setDelete clears every chip's deletable mark at once.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.Activity.TagChooseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.TagInfo;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.ArrayList;
import java.util.List;

public class TagRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<TagInfo> mList = new ArrayList<>();
    private Context mContext;
    private boolean haveDelete = false;

    public TagRecycleAdapter(Context context) {
        mContext = context;
    }

    /**
     * Unlike appendToList, this has no null check, so a null list throws from addAll after the old
     * items are already cleared.
     */
    public void refreshList(List<TagInfo> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void appendToList(List<TagInfo> list){
        if(list == null || list.size() == 0){
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes a caller makes to it do not trigger
     * notifyDataSetChanged.
     */
    public List<TagInfo> getList(){
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_area_recycle, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AreaViewHolder viewHolder = (AreaViewHolder) holder;
        final TagInfo tagInfo = mList.get(position);
        viewHolder.area.setText(tagInfo.getTag_name());
        if(tagInfo.isCanDelete()){
            viewHolder.circle_delete.setVisibility(View.VISIBLE);
        } else{
            viewHolder.circle_delete.setVisibility(View.GONE);
        }
        // The tag id is captured at bind time, so the activity is told the id of the chip that was
        // shown even after that item leaves mList.
        final String tag_id = tagInfo.getTag_id();

        viewHolder.area.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                haveDelete = true;
                tagInfo.setCanDelete(true);
                notifyDataSetChanged();
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // may still act on it.
                return false;
            }
        });

        viewHolder.circle_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                haveDelete = false;
                // Removes by the position captured when this holder was bound, then redraws
                // everything so the remaining chips rebind at their new positions.
                mList.remove(position);
                notifyDataSetChanged();
                // The context must be a TagChooseActivity, or this cast throws.
                TagChooseActivity activity = (TagChooseActivity) mContext;
                activity.deleteTag(tag_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public TagInfo getMyItem(int position){
        return mList.get(position);
    }

    public boolean haveDelete(){
        return haveDelete;
    }

    /**
     * Leaves delete mode: clears the flag and every item's canDelete, so all delete circles hide
     * on the redraw.
     */
    public void setDelete(){
        haveDelete = false;
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setCanDelete(false);
        }
        notifyDataSetChanged();
    }

    class AreaViewHolder extends RecyclerView.ViewHolder{

        private ImageView circle_delete;
        private TextView area;
        private FrameLayout area_layout;

        public AreaViewHolder(View itemView) {
            super(itemView);
            circle_delete = (ImageView) itemView.findViewById(R.id.circle_delete);
            area = (TextView) itemView.findViewById(R.id.area);
            area_layout = (FrameLayout) itemView.findViewById(R.id.area_layout);

        }
    }

    public interface OnItemClick{
        void onItemClick(View itemView, int position);
    }
}

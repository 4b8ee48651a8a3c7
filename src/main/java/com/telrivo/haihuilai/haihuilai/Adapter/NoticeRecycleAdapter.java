/*
 * Feeds a RecyclerView with notice rows built from NoticeDetail items, using the same row layout
 * and view ids as the message list. Each row shows a title, a summary text and a date, and unread
 * notices get a bold title and a visible icon. refreshList, appendToList and removeItem change the
 * adapter's own list, and each of them redraws all rows. Taps and long presses report the position
 * the row had when it was last bound.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.EntityClass.NoticeDetail;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row, read by position in onBindViewHolder and getMyItem.
     */
    private List<NoticeDetail> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClick mOnItemClick;
    private OnItemLongClickLinstener mOnItemLongClickLinstener;

    /**
     * The click callback must be given here because the click handler calls it with no null check.
     * The long-press callback is optional.
     */
    public NoticeRecycleAdapter(Context mContext, OnItemClick mOnItemClick) {
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    public void setOnItemLongClickLinstener(OnItemLongClickLinstener mOnItemLongClickLinstener) {
        this.mOnItemLongClickLinstener = mOnItemLongClickLinstener;
    }

    public interface OnItemLongClickLinstener{
        void onItemLongClickLinstener(View view,int position);
    }

    /**
     * Empties the list and then copies the argument in. A null argument throws from addAll after
     * the old rows are already gone.
     */
    public void refreshList(List<NoticeDetail> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Guards only against an empty list. A position outside 0..size-1 still throws from remove.
     */
    public void removeItem(int position){
        if(mList.size()!=0){
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Skips null or empty input, so nothing is redrawn when no rows arrive.
     */
    public void appendToList(List<NoticeDetail> list) {
        if (list != null && list.size() != 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
        noticeViewHolder.message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemClick(v,position);
            }
        });
        noticeViewHolder.message_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickLinstener == null) {
                    return false;
                }
                mOnItemLongClickLinstener.onItemLongClickLinstener(v,position);
                // Returns false even after the callback has run, so the long press is not consumed
                // and the click listener above may still fire when the finger lifts.
                return false;
            }
        });
        NoticeDetail noticeDetail = mList.get(position);
        if (noticeDetail != null) {
            noticeViewHolder.message_title.setText(noticeDetail.getTitle());
            // A null or empty desc falls back to info, because TextUtils.isEmpty treats both null
            // and "" as empty.
            String desc = noticeDetail.getDesc();
            if(TextUtils.isEmpty(desc)){
                noticeViewHolder.message_content.setText(noticeDetail.getInfo());
            }else{
                noticeViewHolder.message_content.setText(desc);
            }
            noticeViewHolder.message_date.setText(noticeDetail.getDate());
            // Both branches set the style and the icon so that a recycled holder does not keep the
            // unread look of a previous notice.
            if(!noticeDetail.is_read()){
                noticeViewHolder.message_title.setTextAppearance(mContext, R.style.boldTextStyle);
                noticeViewHolder.notice.setVisibility(View.VISIBLE);
            }else{
                noticeViewHolder.message_title.setTextAppearance(mContext,R.style.normalTextStyle);
                noticeViewHolder.notice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView message_title, message_content, message_date;
        private ImageView notice;
        private RelativeLayout message_layout;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            notice=(ImageView) itemView.findViewById(R.id.notice);
            message_title = (TextView) itemView.findViewById(R.id.message_title);
            message_date = (TextView) itemView.findViewById(R.id.message_date);
            message_content = (TextView) itemView.findViewById(R.id.message_content);
            message_layout=(RelativeLayout) itemView.findViewById(R.id.message_layout);
        }

    }

    public NoticeDetail getMyItem(int position){
        return mList.get(position);
    }

}

/*
 * Feeds a RecyclerView with message rows. Each row shows a MessageItem's subject, content and
 * date, and while the item is unread it also shows a bold title and a visible notice icon. The
 * adapter owns its list: refreshList replaces it, appendToList extends it and removeItem shrinks
 * it, and each of them redraws every row through notifyDataSetChanged. Taps and long presses on a
 * row go to the two callbacks along with the row position captured when that row was bound.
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

import com.telrivo.haihuilai.haihuilai.EntityClass.MessageItem;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.ArrayList;
import java.util.List;

public class MessageRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row. getList and getMyItem expose this same object, so a caller that
     * edits it through getList must notify the adapter itself before the change appears.
     */
    private List<MessageItem> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClick mOnItemClick;
    private OnItemLongClickLinstener mOnItemLongClickLinstener;

    /**
     * The click callback is needed from the start because the row click handler calls it with no
     * null check. The long-press callback is optional and may be set later.
     */
    public MessageRecycleAdapter(Context mContext, OnItemClick mOnItemClick) {
        this.mContext = mContext;
        this.mOnItemClick = mOnItemClick;
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickLinstener{
        void onItemLongClickLinstener(View view,int position);
    }

    public void setOnItemLongClickLinstener(OnItemLongClickLinstener mOnItemLongClickLinstener) {
        this.mOnItemLongClickLinstener = mOnItemLongClickLinstener;
    }

    public List<MessageItem> getList(){
        return mList;
    }

    /**
     * Clears and then copies, so the adapter keeps its own list rather than the caller's. A null
     * argument makes addAll throw after the old rows are already cleared.
     */
    public void refreshList(List<MessageItem> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only the empty list is guarded. A position outside 0..size-1 still makes remove throw
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position){
        if(mList.size()!=0){
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored, so a page that brings no rows causes no redraw.
     */
    public void appendToList(List<MessageItem> list) {
        if (list != null && list.size() != 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        messageViewHolder.message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemClick(v,position);
            }
        });
        messageViewHolder.message_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a registered callback the long press is left unconsumed, so the touch
                // falls through to the normal click.
                if (mOnItemLongClickLinstener == null) {
                    return false;
                }
                mOnItemLongClickLinstener.onItemLongClickLinstener(v,position);
                // Consumed, so releasing the finger does not also click the row.
                return true;
            }
        });
        // 获取具体详情信息
        MessageItem messageItem = mList.get(position);
        if (messageItem != null) {
            messageViewHolder.message_title.setText(messageItem.getSubject());
            messageViewHolder.message_content.setText(messageItem.getContent());
            messageViewHolder.message_date.setText(messageItem.getDate());
            // Both branches set the style and the icon because holders are recycled. A row that
            // last showed an unread item must be reset to the normal style with the icon gone when
            // it shows a read one.
            if(!messageItem.is_read()){
                messageViewHolder.message_title.setTextAppearance(mContext, R.style.boldTextStyle);
                messageViewHolder.notice.setVisibility(View.VISIBLE);
            }else{
                messageViewHolder.message_title.setTextAppearance(mContext,R.style.normalTextStyle);
                messageViewHolder.notice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView message_title, message_content, message_date;
        private ImageView notice;
        private RelativeLayout message_layout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            notice=(ImageView) itemView.findViewById(R.id.notice);
            message_title = (TextView) itemView.findViewById(R.id.message_title);
            message_date = (TextView) itemView.findViewById(R.id.message_date);
            message_content = (TextView) itemView.findViewById(R.id.message_content);
            message_layout=(RelativeLayout) itemView.findViewById(R.id.message_layout);
        }

    }

    /**
     * Same as reading getList().get(position), so an invalid position throws.
     */
    public MessageItem getMyItem(int position){
        return mList.get(position);
    }

}

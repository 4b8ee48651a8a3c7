/*
 * Lists notification messages in a RecyclerView, marking unread ones with a bold title and a
 * badge. The host supplies a click callback at construction and a long-click callback through a
 * setter. Each row forwards its bound position to them. The host changes the backing list through
 * refreshList, appendToList and removeItem, each of which redraws every row, so the positions the
 * rows report are refreshed after each change.
 */
package com.telrivo.haihuilai.haihuilai.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivo.haihuilai.haihuilai.EntityClass.MessageItem;
import com.telrivo.haihuilai.haihuilai.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeRe extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MessageItem> mList = new ArrayList<>();
    private OnItemClick mOnItemClick;
    private OnItemLongClickLinstener mOnItemLongClickLinstener;

    /**
     * Must be set before any row is long-pressed, because the long-click handler calls this
     * listener without a null check.
     */
    public void setOnItemLongClickLinstener(OnItemLongClickLinstener onItemLongClickLinstener) {
        this.mOnItemLongClickLinstener = onItemLongClickLinstener;
    }

    /**
     * onItemClick is called unconditionally from every row click, so it must not be null.
     */
    public NoticeRe(Context context, OnItemClick onItemClick) {
        mContext = context;
        mOnItemClick = onItemClick;
    }

    /**
     * Replaces the whole contents; a null argument makes addAll throw.
     */
    public void refreshList(List<MessageItem> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only an empty list is guarded; position must still be within 0 to size minus one, or remove
     * throws.
     */
    public void removeItem(int position) {
        if (mList.size() != 0) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored, so no redraw happens for nothing.
     */
    public void appendToList(List<MessageItem> list) {
        if (list != null && list.size() != 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_ attributes are not applied.
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        // The last row hides its bottom separator. INVISIBLE keeps the separator's space, so the
        // row height stays the same. Example: with 3 messages, only position 2 hides it.
        if (position == getItemCount() - 1) {
            messageViewHolder.foot_line.setVisibility(View.INVISIBLE);
        } else {
            messageViewHolder.foot_line.setVisibility(View.VISIBLE);
        }
        // Listeners are attached before the null check below, so even a null entry still forwards
        // clicks with its position.
        messageViewHolder.message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClick.onItemClick(view, position);
            }
        });
        messageViewHolder.message_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mOnItemLongClickLinstener.onItemLongClickLinstener(view, position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        MessageItem messageItem = mList.get(position);
        // A null entry keeps whatever text the recycled holder showed for its previous row.
        if (messageItem != null) {
            messageViewHolder.message_title.setText(messageItem.getSubject());
            messageViewHolder.message_content.setText(messageItem.getContent());
            messageViewHolder.message_date.setText(messageItem.getDate());
            // Unread messages get a bold title and a visible badge. Both branches restyle the row
            // because recycled holders may carry the other state.
            if (!messageItem.is_read()) {
                messageViewHolder.message_title.setTextAppearance(mContext, R.style.boldTextStyle);
                messageViewHolder.notice.setVisibility(View.VISIBLE);
            } else {
                messageViewHolder.message_title.setTextAppearance(mContext, R.style.normalTextStyle);
                messageViewHolder.notice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView message_title, message_date, message_content;
        private RelativeLayout message_layout;
        private LinearLayout foot_line;
        private ImageView notice;
        public MessageViewHolder(View itemView) {
            super(itemView);
            notice = (ImageView) itemView.findViewById(R.id.notice);
            message_title = (TextView) itemView.findViewById(R.id.message_title);
            message_date = (TextView) itemView.findViewById(R.id.message_date);
            message_content = (TextView) itemView.findViewById(R.id.message_content);
            message_layout = (RelativeLayout) itemView.findViewById(R.id.message_layout);
            foot_line = (LinearLayout) itemView.findViewById(R.id.foot_line);
        }
    }

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the current list.
     */
    public MessageItem getMyItem(int position) {
        return mList.get(position);
    }

    /**
     * Receives the long-pressed row view and the position it was last bound to.
     */
    public interface OnItemLongClickLinstener {
        void onItemLongClickLinstener(View view, int position);
    }
}

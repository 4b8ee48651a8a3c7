/*
 * Binds each RecyclerView row from a list of items and reports taps through the ListView click
 * interface, so screens can share one listener type. onBindViewHolder passes the item at that
 * position to bindItemData, then attaches a click listener to the row's root view.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter base: keeps the rows in a list, binds through bindItemData and reports
 * row clicks to an AdapterView.OnItemClickListener (parent null, id = position).
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Never null, because setList swaps in an empty list for null.
     */
    private List<T> mList = new ArrayList<T>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public T getMyItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        bindItemData(holder, getMyItem(position), position);
        // A fresh listener is set on every bind and replaces the one left by the holder's previous
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from bind time, so a row
                // that moved since binding reports where it is now. NO_POSITION means the row is
                // being removed or is not laid out yet, and such taps are dropped.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void bindItemData(VH viewHolder, T data, int position);
}

/*
 * Holds the rows of a ListView-style adapter and leaves building each row view to subclasses
 * through getItemView. Every change to the rows calls notifyDataSetChanged, so the list redraws.
 */
package com.telrivo.haihuilai.baselibary.chengframe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: keeps the rows in a list (never null) and leaves the row view to getItemView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Starts empty and is never null, because setList swaps in an empty list for null; getCount
     * and the appends need no null check.
     */
    private List<T> mList = new ArrayList<T>();

    public AdapterBase(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy, so rows changed through it appear after the next notify
     * call.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * Replaces the rows; null gives an empty list.
     */
    public void setList(List<T> list) {
        // Keeps the caller's list object itself, so later appends here also grow that same object.
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    //下拉刷新：替换数据
    public void refreshToLish(List<T> list) {
        setList(list);
    }

    //加载更多：追加数据
    public void apptendToList(List<T> list) {
        // A null page adds nothing but still notifies, which redraws the current rows.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public T getMyItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows a row's place rather than the row, and
        // ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}

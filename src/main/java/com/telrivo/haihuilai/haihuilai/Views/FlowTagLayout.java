/*
 * Lays out one child per adapter item in rows, left to right, and starts a new row when the next
 * child would pass the inner width; the gaps between children and between rows are a fixed 8 dp.
 * setAdapter registers an observer so every data change calls reloadData. reloadData discards and
 * re-creates all children and wires each child's click to the tag listener with its position.
 * onMeasure and onLayout apply the same wrap rule, so the rows that are measured are the rows that
 * are placed.
 */
package com.telrivo.haihuilai.haihuilai.Views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 流式标签: one child per adapter item, laid out left to right and wrapped into rows.
 * Children are rebuilt whenever the adapter reports a data change.
 */
public class FlowTagLayout extends ViewGroup {
    private ListAdapter mAdapter;
    private DataSetObserver mDataSetObserver;
    private OnTagClickListener mOnTagClickListener;
    private int mSpacing;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, used both between tags in a row and between rows.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            // Detaching from the previous adapter stops its changes from rebuilding this layout.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }

                @Override
                public void onInvalidated() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied to a final local so each click listener reports its own position.
            final int position = i;
            // No view is recycled: passing null asks the adapter for a new view each time, since
            // every child was just removed.
            final View child = mAdapter.getView(i, null, this);
            addView(child, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, child, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, so all tags go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row always takes its first child, even one wider than the limit. Example with a
            // 200-pixel limit, 8-pixel spacing and widths 100, 90, 50: the row is 100, then 198,
            // then 198+8+50 exceeds 200, so the 50 opens row two.
            if (lineWidth > 0 && lineWidth + mSpacing + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // The finished row's height plus one row gap; the last row is added after the loop
                // without a gap.
                totalHeight += lineHeight + mSpacing;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += lineWidth > 0 ? mSpacing + w : w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // An exact width is taken as given; otherwise the width is the widest row plus padding,
        // capped by an at-most limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same test as onMeasure: left already includes the previous gap, so left + w >
            // maxRight is the same as lineWidth + spacing + w exceeding the inner width.
            if (left > getPaddingLeft() && left + w > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            left += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Together with the generate methods, makes sure every child carries MarginLayoutParams.
        return p instanceof MarginLayoutParams;
    }
}

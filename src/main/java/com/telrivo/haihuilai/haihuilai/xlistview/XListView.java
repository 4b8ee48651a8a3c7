/*
 * List with a tappable footer that asks for more rows. A tap on the footer, or a scroll that stops
 * with the last position visible, calls onLoadMore once. The footer then shows a loading text
 * until stopLoadMore or setPullLoadEnable resets it. Loading more stays off until
 * setPullLoadEnable(true) is called.
 */
package com.telrivo.haihuilai.haihuilai.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 上拉加载列表: a footer that loads more when tapped or when the list is scrolled to its end.
 * There is no pull-down header; refresh is only kept as an on/off switch.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private TextView mFooterView;
    private IXListViewListener mListViewListener;
    private boolean mEnablePullLoad = false;
    /**
     * True from a load request until stopLoadMore or setPullLoadEnable(true). While it is true,
     * further taps and scroll stops do nothing, so each load must be ended by one of those calls.
     */
    private boolean mPullLoading = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setTextColor(Color.parseColor("#777777"));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Wrapped so that a GONE footer text takes no room in the list.
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added with no data and as not selectable; the footer still counts in getCount.
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
        setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Re-enabling also clears a load left in progress.
            mPullLoading = false;
            mFooterView.setText("查看更多");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        // no pull-down header in this list, nothing to switch
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void startLoadMore() {
        // Guards both triggers, so a tap during a scroll-triggered load does not request a second
        // time.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this holds once the footer is on screen. It also holds
        // while loading is disabled, but the enable check in startLoadMore stops that case.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down and loads its next page at its end. Its child is the
 * list; the screen adds getFooterView to the list and says with setFooterState whether more
 * pages exist. The footer is shown while loading; when clickable it also loads on a tap.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public interface PullToRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullToRefreshListener mListener;
    private TextView mFooterView;
    private boolean mHasMore;
    private boolean mLoadingMore;
    private boolean mPullLoadEnable = true;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }

    public void setPullToRefreshListener(PullToRefreshListener listener) {
        mListener = listener;
    }

    /** The "load more" row for the list's footer; clickable rows also load on a tap. */
    public View getFooterView(boolean clickable) {
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mFooterView.setPadding(pad, pad, pad, pad);
            mFooterView.setText("Loading…");
            mFooterView.setVisibility(View.GONE);
        }
        if (clickable) {
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        } else {
            mFooterView.setOnClickListener(null);
        }
        return mFooterView;
    }

    /** Whether more pages exist: the footer shows only then. */
    public void setFooterState(boolean hasMore) {
        mHasMore = hasMore;
        if (mFooterView != null) {
            mFooterView.setVisibility(hasMore && mPullLoadEnable ? View.VISIBLE : View.GONE);
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    public void stopLoadMore(boolean hasMore) {
        stopLoadMore();
        setFooterState(hasMore);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        setFooterState(mHasMore);
    }

    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    /** Shows the refresh spinner and refreshes, as a pull does. */
    public void pullToRefresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void loadMore() {
        if (mLoadingMore || !mHasMore || !mPullLoadEnable || mListener == null) {
            return;
        }
        mLoadingMore = true;
        mListener.onLoadMore();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof ListView) {
            ((ListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        loadMore();
                    }
                }
            });
        }
    }
}

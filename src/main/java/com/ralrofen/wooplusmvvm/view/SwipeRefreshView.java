/*
 * Finds the first list among its descendants once it has been laid out and takes over that list's
 * scroll listener. When scrolling stops it uses that listener to decide whether to start a load,
 * then passes each scroll call on to the listener given through setOnScrollListener. The mLoading
 * flag and, for a ListView, the footer are set by loadMore and by callers of setLoading, so two
 * loads never overlap.
 */
package com.ralrofen.wooplusmvvm.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A SwipeRefreshLayout around a list that also loads more: when the list comes to rest with its last
 * item shown, and neither a refresh nor a load is running, it shows a loading footer and asks the
 * OnLoadMoreListener for more; setLoading(false) ends the load. autoRefresh shows the refresh spinner
 * and runs the refresh listener, as a pull would. The list's own scroll listener can be set through
 * setOnScrollListener.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The first AbsListView found depth-first among the descendants; it is set once and never
     * replaced.
     */
    private AbsListView mListView;
    /**
     * One ProgressBar, made on the first load and reused for every later load.
     */
    private View mFooterView;
    /**
     * True from loadMore until a caller passes false to setLoading; while true, canLoadMore
     * refuses.
     */
    private boolean mLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * A copy of the refresh listener so autoRefresh can call it, because setRefreshing(true) on
     * its own does not run it.
     */
    private OnRefreshListener mOnRefreshListener;
    /**
     * The caller's list scroll listener; each scroll call on the list is passed on to it.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children exist only once layout runs, so the list is looked for here; after the first find,
     * the null check makes later layouts cheap.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findListView();
    }

    private AbsListView findListView() {
        if (mListView == null) {
            mListView = findList(this);
            if (mListView != null) {
                // Replaces any scroll listener the list already had; a caller's own listener has
                // to be set through setOnScrollListener.
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // The load check runs before forwarding, so the caller's listener already
                        // sees isLoading() true.
                        if (scrollState == SCROLL_STATE_IDLE && canLoadMore()) {
                            loadMore();
                        }
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScrollStateChanged(view, scrollState);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (mOnScrollListener != null) {
                            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    }
                });
            }
        }
        return mListView;
    }

    /**
     * Depth-first in child order; the first match wins, and the result is null when no list
     * exists.
     */
    private static AbsListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Example: with count 20 and last visible position 19 this is true; with last visible 18 it is
     * false.
     */
    private boolean canLoadMore() {
        return mListView != null && mOnLoadMoreListener != null && !mLoading && !isRefreshing()
                && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1;
    }

    /**
     * The flag is set before the call, so a listener that finishes at once and calls
     * setLoading(false) leaves it cleared.
     */
    private void loadMore() {
        setLoading(true);
        mOnLoadMoreListener.onLoadMore();
    }

    /**
     * Only a ListView gets the footer; other AbsListViews just track the flag.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
        if (mListView instanceof ListView) {
            ListView listView = (ListView) mListView;
            if (loading) {
                if (mFooterView == null) {
                    mFooterView = new ProgressBar(getContext());
                }
                // The footer is added only when the list has no footers at all, so repeated true
                // calls do not stack footers.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(mFooterView, null, false);
                }
            } else if (mFooterView != null) {
                listView.removeFooterView(mFooterView);
            }
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Wires the list now if layout has already run; otherwise onLayout does it.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
        findListView();
    }

    public void autoRefresh() {
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}

/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served here): a RecyclerView that asks
 * its LoadingListener for the next page when it is scrolled to its last item, and reports a header
 * alpha (0..255) that grows with the scroll offset up to the listener's limit height.
 * Pull-to-refresh has no header here: onRefresh is called only through refresh().
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ScrollAlphaChangeListener {
        void onAlphaChange(int alpha);

        int setLimitHeight();
    }

    private LoadingListener loadingListener;
    private ScrollAlphaChangeListener scrollAlphaChangeListener;
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    private boolean loadingData;
    private int loadingMoreProgressStyle;
    private int scrolledY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener listener) {
        scrollAlphaChangeListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * The style is only kept for its getter here, since there is no loading footer, unlike the
     * library, whose footer draws its progress in this style.
     */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public int getLoadingMoreProgressStyle() {
        return loadingMoreProgressStyle;
    }

    public boolean isLoadingMore() {
        return loadingData;
    }

    public void loadMoreComplete() {
        loadingData = false;
    }

    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        loadingData = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollAlphaChangeListener != null) {
            scrolledY = Math.max(0, scrolledY + dy);
            int limit = scrollAlphaChangeListener.setLimitHeight();
            int alpha = limit <= 0 || scrolledY >= limit ? 255 : scrolledY * 255 / limit;
            scrollAlphaChangeListener.onAlphaChange(alpha);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingData) {
            LayoutManager layoutManager = getLayoutManager();
            Adapter adapter = getAdapter();
            // Only a LinearLayoutManager or a subclass can start a load here; the library also
            // handles StaggeredGridLayoutManager.
            if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
                return;
            }
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (last >= adapter.getItemCount() - 1) {
                loadingData = true;
                loadingListener.onLoadMore();
            }
        }
    }
}

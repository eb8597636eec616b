/*
 * Footer for a SwipeMenuRecyclerView list that shows the list's loading state: a spinner while a
 * page loads, a message when the list has ended or a load failed, and a blank bar while it waits
 * for the next load. The recycler view drives it through the four state callbacks, each of which
 * sets the footer's own visibility and toggles the spinner and message. onWaitToLoadMore stores
 * the recycler's listener, and onClick later calls it so a tap on the footer asks for the next
 * page.
 */
package melvafen.mason.com.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.loading.LoadingView;
import com.yanzhenjie.recyclerview.swipe.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * <p>加载更多的View。<p/>
 */
public class LoadMoreView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView, View.OnClickListener {

    private LoadingView mLoadingView;
    private TextView mTvMessage;

    /**
     * Set only in onWaitToLoadMore, so taps before that call do nothing.
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Load more view height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        // Hidden until the recycler view reports its first load state.
        setVisibility(View.GONE);

        // Loading minimum height.
        float density = getResources().getDisplayMetrics().density;
        // At least 60 dp tall; at density 2.0 that is 60 * 2 + 0.5 = 120.5, cut to 120 pixels, so
        // the 0.5 rounds to the nearest pixel.
        setMinimumHeight((int) (60 * density + 0.5));

        // Loading View.
        inflate(getContext(), R.layout.recycler_swipe_view_load_more, this);
        // The layout and view ids come from the swipe recycler library's R, while the colors and
        // strings come from the base module's R.
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mTvMessage = (TextView) findViewById(R.id.tv_load_more_message);

        // Setting Colors.
        int firstColor = context.getResources().getColor(melvafen.mason.com.base.R.color.colorPrimary_n);
        int secondColor = context.getResources().getColor(melvafen.mason.com.base.R.color.colorPrimary_n);
        int thirdColor = context.getResources().getColor(melvafen.mason.com.base.R.color.colorPrimary_n);

        mTvMessage.setVisibility(View.GONE);
        // All three spinner circles get the same primary color.
        mLoadingView.setCircleColors(firstColor, secondColor, thirdColor);
        // Click to load more data.
        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        // Here is loading.
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.GONE);
        // The message stays hidden here; only its text is set.
        mTvMessage.setText(melvafen.mason.com.base.R.string.recycler_load_more_message);
    }

    @Override
    public void onLoadFinish(boolean isEmpty, boolean hasMore) {
        // With no more pages the footer stays visible and shows the end text whether or not the
        // list is empty.
        if (!hasMore) { // This note says that the loading is complete.
            setVisibility(View.VISIBLE);
            if (isEmpty) { // This note says there's no data.
                mLoadingView.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText(melvafen.mason.com.base.R.string.recycler_load_more_end);
            } else { // Has data.
                mLoadingView.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.VISIBLE);
                mTvMessage.setText(melvafen.mason.com.base.R.string.recycler_load_more_end);
            }
        } else { // Hide the loading View.
            // INVISIBLE rather than GONE keeps the footer's space in the layout.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        // Here you'll notify the user that scrolling further will automatically load.
        this.mLoadMoreListener = loadMoreListener;

        // Spinner and message are both hidden, leaving a blank footer of at least the minimum
        // height.
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.GONE);
        mTvMessage.setText(melvafen.mason.com.base.R.string.recycler_click_load_more);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // Here is loading error.
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

        mTvMessage.setVisibility(View.VISIBLE);
        // A null or empty error message falls back to the end text.
        mTvMessage.setText(TextUtils.isEmpty(errorMessage) ? getContext().getString(melvafen.mason.com.base.R.string.recycler_load_more_end) : errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

}

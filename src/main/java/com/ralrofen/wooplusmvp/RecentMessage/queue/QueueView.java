/*
 * A horizontal strip of queued conversations that also acts as the view half of the queue
 * contract, driven by a QueuePresenter it builds over a repository of remote and local sources. As
 * the list scrolls, a header beside it slides in or out depending on whether the first visible
 * item holds an unread_poke view. The presenter calls back in to set the adapter, toggle
 * visibility, and swap dialog fragments into content_blur of the host. Each of those calls does
 * nothing unless the context is a BaseActivity. The presenter is started again whenever the window
 * regains focus.
 */
package com.ralrofen.wooplusmvp.RecentMessage.queue;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.wooplusmvp.data.DatasRepository;
import com.ralrofen.wooplusmvp.data.conversation.local.ConversationLocalDataSource;
import com.ralrofen.wooplusmvp.data.conversation.remote.QueueRemoteDataSource;
import com.ralrofen.wooplusmvp.poke.PokeActivity;

public class QueueView extends LinearLayout implements QueueContract.View {
    /**
     * Horizontal list. Inflated from view_queue before any scroll listener or layout manager is
     * attached to it.
     */
    private RecyclerView mRecyclerView;
    QueueContract.Presenter mPresenter;
    private Context mContext;
    /**
     * Header whose left margin is shifted during scrolling to slide it partly or fully out of
     * view.
     */
    LinearLayout mHeadView;
    /**
     * Kept after showRematchVIP so that showRematchWait can reach it later. It is never cleared.
     */
    RematchVipFragment rematchVipFragment;
    RematchNormalFragment rematchNormalFragment;
    GiftFragment giftFragment;

    public QueueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation constructor. The style comes from index 0 of the R.styleable.CircleImageView set
     * and defaults to 0, and the array is recycled before init runs.
     */
    public QueueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        mContext = context;
        int style = a.getInt(0, 0);
        a.recycle();
        init(style);
    }

    /**
     * Code constructor that takes the style directly, with no XML attributes.
     */
    public QueueView(Context context, int style) {
        super(context);
        mContext = context;
        init(style);
    }

    /**
     * Inflates the layout first, because every findViewById below depends on it, and creates the
     * presenter last so it gets a fully wired view.
     */
    private void init(int style) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_queue, this);
        mHeadView = (LinearLayout) findViewById(R.id.headview);
        // With style 0 the header is hidden. Any other value leaves it visible.
        if (style == 0) {
            mHeadView.setVisibility(GONE);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.mQueueRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The margin follows horizontal scrolling and is clamped between minus 110dp and
                // 0. Example: if 110dp comes to 330px, a margin of -20 with dx 30 becomes -50.
                // With dx -40 it would become 20 and is capped to 0.
                if (recyclerView.getChildCount() > 0) {
                    View child = recyclerView.getChildAt(0);
                    if (child != null && child.findViewById(R.id.unread_poke) != null) {
                        LayoutParams layoutParams = (LayoutParams) mHeadView.getLayoutParams();
                        layoutParams.leftMargin = Math.max(layoutParams.leftMargin - dx, -ScreenUtils.dpToPx(110, mContext.getResources()));
                        if (layoutParams.leftMargin > 0) {
                            layoutParams.leftMargin = 0;
                        }
                        mHeadView.setLayoutParams(layoutParams);
                    }
                }

                // When the first child has no unread_poke, the header is pushed fully out to minus
                // 110dp, whatever dx is.
                View child = recyclerView.getChildAt(0);
                if (child != null && child.findViewById(R.id.unread_poke) == null) {
                    LayoutParams layoutParams = (LayoutParams) mHeadView.getLayoutParams();
                    layoutParams.leftMargin = -ScreenUtils.dpToPx(110, mContext.getResources());
                    mHeadView.setLayoutParams(layoutParams);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The style is forwarded so the presenter can act on it too. setPresenter can replace this
        // instance later.
        mPresenter = new QueuePresenter(mContext, this, style, new DatasRepository(QueueRemoteDataSource.getInstance(), ConversationLocalDataSource.getInstance(mContext)));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs on every focus gain, so start() may be called many times over the view's life.
        if (hasWindowFocus && mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(QueueContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAdapter(QueueAdapter queueAdapter) {
        // Only the first adapter is kept. Later calls are ignored even if they pass a different
        // adapter.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(queueAdapter);
        }

    }

    @Override
    public void changeViewVisiable(int isEmpty) {
        this.setVisibility(isEmpty);
    }

    @Override
    public void showRematchNormal() {
        if (mContext instanceof BaseActivity) {
            rematchNormalFragment = new RematchNormalFragment(mPresenter);
            ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, rematchNormalFragment).commit();
            ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), true, 500, true);
        }
    }

    @Override
    public void showRematchVIP() {
        if (mContext instanceof BaseActivity) {
            rematchVipFragment = new RematchVipFragment(mPresenter);
            ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, rematchVipFragment).commitAllowingStateLoss();
            ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), true, 500, true);
        }
    }

    @Override
    public void startPoke() {
        if (mContext instanceof BaseActivity) {
            Intent intent = new Intent(mContext, PokeActivity.class);
            ((BaseActivity) mContext).startActivity(intent);
        }
    }

    @Override
    public void showBlockMeTipFragment() {
        // Calls dialogViewChange with false and 200 first. After 300 ms it swaps in the fragment
        // and calls it again with true and 500.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BlockMeTipFragment fragment = new BlockMeTipFragment(mPresenter);
                    ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, fragment).commitAllowingStateLoss();
                    ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), true, 500, true);
                }
            }, 300);
        }
    }

    @Override
    public void showDeteleUserFragment() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), false, 200);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserDeleteFragment fragment = new UserDeleteFragment(mPresenter);
                    ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, fragment).commitAllowingStateLoss();
                    ((BaseActivity) mContext).dialogViewChange(((BaseActivity) mContext), true, 500, true);
                }
            }, 300);
        }
    }

    @Override
    public void showRematchWait() {
        // Both fields can be set at once, since neither is ever cleared, so both fragments may be
        // told to show their progress bar.
        if (rematchVipFragment != null) {
            rematchVipFragment.showWait();
        }

        if (rematchNormalFragment != null) {
            rematchNormalFragment.showWait();
        }
    }

    @Override
    public void showDeleteSureExpiredMatches() {
        if (mContext instanceof BaseActivity) {
            // Posted with zero delay, so the dialog is queued on the application handler rather
            // than shown inside this call.
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CheckDeleteFragment fragment = new CheckDeleteFragment(mPresenter);
                    ((BaseActivity) mContext).showDialogFragment(fragment, true);
                }
            }, 0);
        }
    }

    @Override
    public void showGiftOpen(boolean isMen) {
        // Needs a presenter because the fragment is built with the presenter's user id.
        if (mContext instanceof BaseActivity && mPresenter != null) {
            giftFragment = GiftFragment.newInstance(isMen, mPresenter.getUserId());
            giftFragment.setPresenter(mPresenter);
            ((BaseActivity) mContext).getSupportFragmentManager().beginTransaction().replace(R.id.content_blur, giftFragment).commit();
            ((BaseActivity) mContext).dialogViewChange((BaseActivity) mContext, true, 200, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the most recent gift fragment. They are dropped if none was ever
        // opened.
        if (giftFragment != null) {
            giftFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void notifyDataUpdate() {
        // Asks the presenter to reload with a null argument.
        mPresenter.loadData(null);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // Adds a listener rather than replacing one, so the built-in header listener keeps
        // running. Use removeOnScrollListener to undo it.
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mRecyclerView.removeOnScrollListener(onScrollListener);
    }
}

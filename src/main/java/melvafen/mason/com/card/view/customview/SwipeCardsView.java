package melvafen.mason.com.card.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.EndAnimatorListener;
import melvafen.mason.com.card.view.adapter.BaseCardAdapter;

/**
 * A stack of cards from a BaseCardAdapter, the top one draggable. A card dragged (or sent by
 * slideCardOut) past a quarter of the width flies out to that side: RIGHT is like, LEFT is pass.
 * The listener may hold a fly (interceptorFly returns false) until cancleOrContinueFly decides it.
 * onDoPass brings the last card back.
 */
public class SwipeCardsView extends FrameLayout {
    public enum SlideType {
        LEFT, RIGHT, NONE
    }

    public interface CardsSlideListener {
        /** The card at index is now on top. */
        void onShow(int index);

        /** The card at index flew out to that side. */
        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardImageView, int index);

        /** Whether the top card may fly out to that side now; false holds it. */
        boolean interceptorFly(int index, SlideType type);

        /** The last card flew out. */
        void onCardEnd();

        /** The top card is dragged (offset pixels) toward that side. */
        void flyStart(View cardImageView, SlideType type, int offset);

        /** The drag ended without a fly. */
        void flyCancel(View cardImageView);
    }

    private static final int FLY_DURATION = 300;

    private final List<View> mCardViews = new ArrayList<>();
    private final int mTouchSlop;
    private BaseCardAdapter mAdapter;
    private CardsSlideListener mListener;
    private int mCurrentIndex;
    private boolean mRetainLastCard;
    private boolean mEnableSwipe = true;
    private boolean mMoving;
    private boolean mFlying;
    private int mBtnMargin;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private SlideType mHeldType = SlideType.NONE;

    public SwipeCardsView(Context context) {
        this(context, null);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseCardAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        mCardViews.clear();
        int visible = Math.max(1, adapter.getVisibleCardCount());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < visible; i++) {
            View card = inflater.inflate(adapter.getCardLayoutId(), this, false);
            mCardViews.add(card);
            // The first card view is on top, so it is added last.
            addView(card, 0);
        }
        notifyDatasetChanged(0);
    }

    /** Shows the adapter's cards again, from the card at index. */
    public void notifyDatasetChanged(int index) {
        mCurrentIndex = index;
        mFlying = false;
        mHeldType = SlideType.NONE;
        bindCards();
        if (mAdapter != null && mCurrentIndex < mAdapter.getCount() && mListener != null) {
            mListener.onShow(mCurrentIndex);
        }
    }

    public void retainLastCard(boolean retain) {
        mRetainLastCard = retain;
    }

    public void enableSwipe(boolean enable) {
        mEnableSwipe = enable;
    }

    /** The space of the like and pass buttons beside the cards. */
    public void setBtnMargin(int margin) {
        mBtnMargin = margin;
    }

    /** While a like or pass is running, touches and clicks on the cards are ignored. */
    public void setmMoving(boolean moving) {
        mMoving = moving;
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        mListener = listener;
    }

    /** Shows the top card's like (RIGHT) or pass (LEFT) mark, as a full drag would. */
    public void showTagView(SlideType type) {
        View top = topCard();
        if (top != null && mListener != null) {
            mListener.flyStart(top, type, getWidth() > 0 ? getWidth() / 4 : 1);
        }
    }

    /** Sends the top card out to that side over duration milliseconds. */
    public void slideCardOut(SlideType type, int duration) {
        if (type == SlideType.NONE) {
            resetTopCard();
            return;
        }
        flyOut(type, duration);
    }

    /**
     * Decides a held fly: NONE puts the card back, LEFT or RIGHT sends it out that way.
     */
    public void cancleOrContinueFly(SlideType type) {
        mHeldType = SlideType.NONE;
        if (type == SlideType.NONE) {
            resetTopCard();
        } else {
            flyOut(type, FLY_DURATION);
        }
    }

    /** Brings back the card that flew out last (undo). */
    public void onDoPass() {
        if (mAdapter == null || mCurrentIndex == 0 || mFlying) {
            return;
        }
        notifyDatasetChanged(mCurrentIndex - 1);
    }

    private View topCard() {
        if (mAdapter == null || mCardViews.isEmpty() || mCurrentIndex >= mAdapter.getCount()) {
            return null;
        }
        return mCardViews.get(0);
    }

    private void bindCards() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < mCardViews.size(); i++) {
            View card = mCardViews.get(i);
            int position = mCurrentIndex + i;
            card.animate().cancel();
            card.setTranslationX(0);
            card.setTranslationY(0);
            card.setRotation(0);
            card.setAlpha(1);
            if (position < count) {
                card.setVisibility(VISIBLE);
                mAdapter.onBindData(position, card);
            } else if (i == 0 && mRetainLastCard && count > 0) {
                card.setVisibility(VISIBLE);
                mAdapter.onBindData(count - 1, card);
            } else {
                card.setVisibility(GONE);
            }
        }
    }

    private void flyOut(final SlideType type, int duration) {
        final View top = topCard();
        if (top == null || mFlying) {
            return;
        }
        mFlying = true;
        final int index = mCurrentIndex;
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float toX = (type == SlideType.RIGHT ? 1 : -1) * width * 1.5f;
        top.animate().translationX(toX).rotation(type == SlideType.RIGHT ? 15 : -15)
                .setDuration(duration).setListener(new EndAnimatorListener() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        top.animate().setListener(null);
                        cardGone(index, type);
                    }
                }).start();
    }

    private void cardGone(int index, SlideType type) {
        mFlying = false;
        if (mListener != null) {
            mListener.flyCancel(mCardViews.get(0));
            mListener.onCardVanish(index, type);
        }
        mCurrentIndex = index + 1;
        bindCards();
        if (mListener != null) {
            if (mCurrentIndex >= mAdapter.getCount()) {
                mListener.onCardEnd();
            } else {
                mListener.onShow(mCurrentIndex);
            }
        }
    }

    private void resetTopCard() {
        View top = topCard();
        if (top == null) {
            return;
        }
        top.animate().translationX(0).translationY(0).rotation(0).setDuration(FLY_DURATION).setListener(null).start();
        if (mListener != null) {
            mListener.flyCancel(top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && canDrag()) {
            return Math.abs(ev.getX() - mDownX) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        if (top == null || mMoving || mFlying || mHeldType != SlideType.NONE) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!canDrag()) {
                    return true;
                }
                if (Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    top.setTranslationX(dx);
                    top.setTranslationY(ev.getY() - mDownY);
                    top.setRotation(dx / Math.max(1, getWidth()) * 15);
                    if (mListener != null) {
                        mListener.flyStart(top, dx > 0 ? SlideType.RIGHT : SlideType.LEFT, (int) Math.abs(dx));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    if (mListener != null) {
                        mListener.onItemClick(top, mCurrentIndex);
                    }
                    return true;
                }
                release(dx);
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetTopCard();
                return true;
            default:
                return true;
        }
    }

    private boolean canDrag() {
        return mEnableSwipe && !mMoving && !mFlying && topCard() != null;
    }

    private void release(float dx) {
        float limit = Math.max(1, getWidth()) / 4f;
        if (Math.abs(dx) < limit) {
            resetTopCard();
            return;
        }
        SlideType type = dx > 0 ? SlideType.RIGHT : SlideType.LEFT;
        if (mListener == null || mListener.interceptorFly(mCurrentIndex, type)) {
            flyOut(type, FLY_DURATION);
        } else {
            mHeldType = type;
        }
    }
}

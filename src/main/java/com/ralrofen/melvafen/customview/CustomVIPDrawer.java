/*
 * A pull-down panel that slides its inflated content using scroll offsets. A scrollY of 0 shows
 * the panel fully, and a scrollY of viewHeaderHeight - viewHeight leaves only the header showing.
 * Touches drag the offset directly. On release, startMoveAnim runs a Scroller animation to one of
 * those two rest positions, and computeScroll applies it frame by frame. startMoveAnim also
 * notifies the status listener, and isMoving makes close wait until a running animation ends.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.utils.ScreenUtils;

/**
 * @description 封一个自定义的vip拉窗
 */
public class CustomVIPDrawer extends RelativeLayout {
    /**
     * Drives the open and close animations. It only computes positions, which computeScroll then
     * applies.
     */
    private Scroller mScroller;
    /**
     * downY and downScrollY are captured on ACTION_DOWN. Here scrollY is the finger's signed drag
     * distance, positive when dragging down, and not the view's scroll offset.
     */
    private int downY = 0, downScrollY = 0, moveY = 0, scrollY = 0;
    private Boolean isMoving = false;
    /**
     * The heights stay zero until the runnable posted in init measures them. mDuration is the
     * animation length in milliseconds.
     */
    private int viewHeight = 0, viewHeaderHeight = 0, mDuration = 600;
    /**
     * Holds the last rest position announced to the listener. A short tap toggles away from it.
     */
    private boolean isShow = false;
    public onStatusListener statusListener;

    public CustomVIPDrawer(Context context) {
        super(context);
        init(context);
    }

    public CustomVIPDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomVIPDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        mScroller = new Scroller(context);
        // The background is fully transparent, so only the inflated content shows.
        setBackgroundColor(Color.argb(0, 0, 0, 0));

        final View view = LayoutInflater.from(context).inflate(R.layout.custom_drawer_vip, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);

        // 布局完成后收起，只露出header
        view.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, so getHeight returns measured sizes. With viewHeight 500
                // and a header of 80, for example, it scrolls to -420 and shifts the content down
                // by 420 px.
                viewHeight = view.getHeight();
                viewHeaderHeight = findViewById(R.id.header).getHeight();
                scrollTo(0, viewHeaderHeight - viewHeight);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                downScrollY = getScrollY();
                scrollY = 0;
                // When collapsed, the touch is taken only if it lands on the visible header. With
                // 500 and 80, a downY of 450 is over 420 and is handled, while a downY of 100
                // returns false and the touch passes through.
                if (getScrollY() == viewHeaderHeight - viewHeight) return downY > viewHeight - viewHeaderHeight;
                else return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag of at most 10 dp counts as a tap and toggles the panel. A longer drag
                // settles by its direction: down collapses and up expands.
                if (Math.abs(scrollY) <= ScreenUtils.dip2px(10.0F)) {
                    if (isShow) startMoveAnim(getScrollY(), -viewHeight + viewHeaderHeight - getScrollY(), mDuration);
                    else startMoveAnim(getScrollY(), -getScrollY(), mDuration);
                } else {
                    if (scrollY > 0) startMoveAnim(getScrollY(), -viewHeight + viewHeaderHeight - getScrollY(), mDuration);
                    else startMoveAnim(getScrollY(), -getScrollY(), mDuration);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) event.getY();
                scrollY = moveY - downY;
                // Dragging down collapses the panel, clamped at the collapsed offset. Dragging up
                // moves it toward 0, and it stays put if it is already fully open.
                if (scrollY > 0) scrollTo(0, Math.max(downScrollY - scrollY, viewHeaderHeight - viewHeight));
                else if (getScrollY() == 0) scrollTo(0, 0);
                else scrollTo(0, downScrollY - scrollY);
                break;
        }

        return super.onTouchEvent(event);
    }


    public void startMoveAnim(int startY, int dy, int duration) {
        isMoving = true;
        mScroller.startScroll(0, startY, 0, dy, duration);
        // The end offset startY + dy decides which event is sent: 0 means shown, and any other
        // value means dismissed.
        if (startY + dy == 0) {
            if (statusListener != null) {
                isShow = true;
                statusListener.onShow();
            }
        } else {
            if (statusListener != null) {
                isShow = false;
                statusListener.onDismiss();
            }
        }
        invalidate();
    }

    public void close() {
        // Ignored while animating. The animation starts from the current getScrollY().
        if (isMoving)  return;
        else startMoveAnim(getScrollY(), viewHeaderHeight - viewHeight - getScrollY(), mDuration);
    }

    public void setOnStatusListener(onStatusListener listener) {
        this.statusListener = listener;
    }

    public interface onStatusListener {
        void onShow();

        void onDismiss();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, its position is applied and another frame is
        // requested. Once it finishes, isMoving drops so that close works again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            isMoving = true;
        } else isMoving = false;
        super.computeScroll();
    }

    /**
     * With the example offsets, -420 gives false, while -200 or 0 give true.
     */
    public boolean isShow() {
        // 完全展开或未完全收起都算显示
        if (getScrollY() == 0 || getScrollY() > viewHeaderHeight - viewHeight) return true;
        else return false;
    }
}

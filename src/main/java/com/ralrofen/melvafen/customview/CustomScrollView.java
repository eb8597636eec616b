/*
 * A ScrollView that reports its vertical scroll position to a listener and intercepts touches only
 * for mostly vertical drags. Every touch event reports the current offset. After the finger lifts,
 * a Handler reads getScrollY every 5 ms and reports each reading until two readings match, which
 * follows fling motion to its end. lastScrollY is shared between the touch path and this polling
 * loop.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {


    /**
     * Optional. When null, a lifted finger still starts the polling loop, but nothing is reported.
     */
    private OnScrollListener onScrollListener;
    private int lastScrollY;
    /**
     * Used in onInterceptTouchEvent to tell vertical drags from horizontal ones.
     */
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public CustomScrollView(Context context) {
        this(context, null);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }


    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector( new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener{
        public void onScroll(int scrollY);
    }

    /*
     * 触摸时通知当前滚动位置；手指抬起后继续轮询，直到惯性滚动停止
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(onScrollListener != null){
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        if(ev.getAction() == MotionEvent.ACTION_UP){
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }
        // Passing the event on to ScrollView keeps its normal dragging and flinging.
        return super.onTouchEvent(ev);
    }

    // 只有竖直方向的滑动才被视为滚动
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Vertical wins only when it is strictly larger: distanceX 3 with distanceY 10 gives
            // true, while 5 and 5 gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
    /**
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both checks must agree, so horizontal drags stay with the child views even where
        // ScrollView alone would take them.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    /**
     * Each message reads the offset once and posts itself again while the offset is still
     * changing. The final unchanged reading is reported as well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if(onScrollListener != null){
                onScrollListener.onScroll(scrollY);
            }

        };
    };

}

/*
 * Watches every touch at dispatch, before the list or its rows handle it, and calls the custom
 * listener when a finger lifts within the touch slop of where it went down. The event always
 * continues to the list, so scrolling and item clicks still work.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list that also reports a plain tap anywhere on it (not a scroll), e.g. to close the keyboard.
 */
public class ClickListView extends ListView {

    public interface onCustomClickListener {
        void onClick();
    }

    private onCustomClickListener mListener;
    private float mDownX;
    private float mDownY;

    public ClickListView(Context context) {
        super(context);
    }

    public ClickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomClickListener(onCustomClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Both axes must stay under the slop. With a slop of 16 px, lifting 10 px right and 3
            // px down counts as a tap, but 20 px right does not.
            if (Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop) {
                mListener.onClick();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * The long-click listener starts a drag by hiding the pressed cell and remembering where the
 * finger sits inside it. dispatchTouchEvent records the finger position for every event, and both
 * startDrag and dispatchDraw read it. While mDragView is set, onTouchEvent consumes every event
 * and redraws on each move. dispatchDraw then paints that view at the finger after the normal
 * children.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrofen.melvafen.adapter.DragAdapter;

/**
 * A photo grid whose cells before the stable position can be long-pressed and dragged onto
 * another such cell. The dragged cell follows the finger; on release the adapter moves the item
 * (DragAdapter.exchange) and the OnDragListener hears onDrop(from, to). Cells from the stable
 * position on (the add cell) neither move nor take a drop.
 */
public class DragGrid extends GridView {

    public interface OnDragListener {
        void onDrop(int dragPostion, int dropPostion);
    }

    private OnDragListener mOnDragListener;
    /**
     * Integer.MAX_VALUE leaves every cell draggable until setStablePosition is called.
     */
    private int mStablePosition = Integer.MAX_VALUE;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private float mTouchX;
    private float mTouchY;
    /**
     * This is the finger's offset from the dragged cell's top-left corner at the long press, so
     * the drawn copy keeps the grip point under the finger.
     */
    private float mOffsetX;
    private float mOffsetY;

    public DragGrid(Context context) {
        this(context, null);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setmOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }

    /** Cells at this position and after stay put. */
    public void setStablePosition(int stablePosition) {
        mStablePosition = stablePosition;
    }

    private boolean startDrag(View view, int position) {
        // Returning false starts no drag for a fixed cell.
        if (position >= mStablePosition) {
            return false;
        }
        mDragPosition = position;
        mDragView = view;
        // For example, a finger at x 250 over a cell whose left edge is 200 gives an offset of 50.
        mOffsetX = mTouchX - view.getLeft();
        mOffsetY = mTouchY - view.getTop();
        view.setVisibility(View.INVISIBLE);
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // These are recorded before the superclass sees the event, so the long-click callback and
        // dispatchDraw use this event's coordinates.
        mTouchX = ev.getX();
        mTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int drop = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A cancel, a drop outside any cell, or a drop on a fixed cell all collapse to the
                // drag position. The check below then skips the exchange, while onDrop still hears
                // (from, from).
                if (ev.getAction() == MotionEvent.ACTION_CANCEL || drop == INVALID_POSITION || drop >= mStablePosition) {
                    drop = mDragPosition;
                }
                int drag = mDragPosition;
                mDragView.setVisibility(View.VISIBLE);
                // Clearing this stops dispatchDraw from painting the floating copy, and it hands
                // touch handling back to the superclass.
                mDragView = null;
                mDragPosition = INVALID_POSITION;
                if (drag != drop && getAdapter() instanceof DragAdapter) {
                    ((DragAdapter) getAdapter()).exchange(drag, drop);
                }
                if (mOnDragListener != null) {
                    mOnDragListener.onDrop(drag, drop);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragView != null) {
            int save = canvas.save();
            // The cell's corner is placed at the finger minus the grip offset. A finger at
            // (300,400) with offset (50,20) draws the cell from (250,380).
            canvas.translate(mTouchX - mOffsetX, mTouchY - mOffsetY);
            mDragView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}

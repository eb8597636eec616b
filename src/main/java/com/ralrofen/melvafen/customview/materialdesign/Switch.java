/*
 * Draws a two-state switch and routes its taps. The constructor installs its own click handler on
 * the View, and the overridden setOnClickListener only stores the caller's listener, so every tap
 * goes through that handler. When switching is allowed, the handler flips mChecked and notifies
 * the check listener; otherwise it forwards the tap to the stored click listener. mChecked and
 * mCanSwitch together pick the colours in onDraw.
 */
package com.ralrofen.melvafen.customview.materialdesign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a round thumb. A tap toggles it and tells the
 * OnCheckListener; while setCanSwitch(false) a tap does not toggle, and goes to the view's
 * OnClickListener instead.
 */
public class Switch extends View {

    public interface OnCheckListener {
        void onCheck(Switch switchView, boolean isChecked);
    }

    private boolean mChecked;
    private boolean mCanSwitch = true;
    private OnCheckListener mOnCheckListener;
    private OnClickListener mOnClickListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Registered through super so that the override below, which only stores a listener,
        // cannot replace this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCanSwitch) {
                    // The state flips before the listener runs, so onCheck receives the new value.
                    setChecked(!mChecked);
                    if (mOnCheckListener != null) {
                        mOnCheckListener.onCheck(Switch.this, mChecked);
                    }
                } else if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    /**
     * Programmatic changes redraw the view but do not notify the check listener.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean isCheck() {
        return mChecked;
    }

    public void setCanSwitch(boolean canSwitch) {
        mCanSwitch = canSwitch;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48dp by 28dp; resolveSize keeps that unless the parent's measure spec limits or
        // fixes the size.
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mPaint.setColor(!mCanSwitch ? Color.LTGRAY : mChecked ? Color.rgb(0x4C, 0xAF, 0x50) : Color.GRAY);
        // At density 2 the default size is 96 by 56 px: the track spans y 14 to 42 with corner
        // radius 14, and the thumb, radius 27, is centred at x 28 when off or 68 when on.
        mRect.set(0, h / 4, w, h * 3 / 4);
        canvas.drawRoundRect(mRect, h / 4, h / 4, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = mChecked ? w - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 1, mPaint);
    }
}

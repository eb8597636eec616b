/*
 * Creates one TextView chip per string and lays the chips out left to right. When the next chip
 * would pass the content width, it wraps to a new row, with mSpacing between chips and between
 * rows. onMeasure and onLayout run the same wrapping walk, so they must change together or the
 * measured height will not match where the chips land. A chip's selected state is computed from
 * mSelects only when chips are created or setSelects runs; a tap does not change it.
 */
package com.ralrofen.wooplusmvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of text chips that wrap into rows. A tap on a chip goes to the listener with its
 * position; the selected texts are kept in getSelects(), which the caller edits.
 */
public class MultipleTextViewGroup extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    /**
     * 8 dp in pixels. It is also each chip's vertical padding, and twice it is the chip's
     * horizontal padding.
     */
    private final int mSpacing;
    private OnMultipleTVItemClickListener mListener;
    /**
     * Held by reference: setSelects keeps the caller's list and getSelects returns it, so the
     * caller and this view share one list.
     */
    private List<String> mSelects = new ArrayList<>();

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces every chip, and the positions sent to the listener are indexes into texts.
     * Selection is matched by text, so equal strings are selected together.
     */
    public void setTextViews(List<String> texts) {
        removeAllViews();
        int padding = mSpacing;
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setSelected(mSelects.contains(texts.get(i)));
            // position is captured separately for each chip, so each listener reports its own
            // index. A tap with no listener set does nothing.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(textView);
        }
    }

    /**
     * A null argument resets the list to an empty one. Only the selected state of the existing
     * chips is updated, matched by each chip's displayed text.
     */
    public void setSelects(List<String> selects) {
        mSelects = selects == null ? new ArrayList<String>() : selects;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                child.setSelected(mSelects.contains(((TextView) child).getText().toString()));
            }
        }
    }

    public List<String> getSelects() {
        return mSelects;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content width available to the chips. The spec size only limits rows when the mode
        // is AT_MOST or EXACTLY.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row wraps only when it already holds a chip (x > 0), so a chip wider than the row
            // gets a row of its own instead of leaving an empty row above it.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            // x ends each chip with a trailing spacing, which widest subtracts back. Example:
            // chips 100 and 60 wide with spacing 8 give x = 176 and widest = 168.
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With a bounded width the group takes the full offered width; when unbounded, it takes
        // the widest row plus padding.
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so the total adds that row's height once.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, but here against the width actually assigned to
        // this group.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            // Each child is placed at its measured size from the top of its row, so shorter chips
            // sit at the row's top.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

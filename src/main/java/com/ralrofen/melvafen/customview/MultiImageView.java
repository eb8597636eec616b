/*
 * setList replaces all children with one image view per photo. onMeasure then sizes every cell as
 * a square from the measured width, and onLayout places the cells row by row using that size. The
 * column count comes from the child count, so a single photo gets one column spanning the width.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.melvafen.bean.MomentsItemPhotosBean;

import java.util.List;

/**
 * A moment's photos: one photo fills the width; more go into square cells, three to a row. Each
 * cell's tag is its Integer index in the list, and a tap goes to the given listener.
 */
public class MultiImageView extends ViewGroup {

    private static final int COLUMNS = 3;
    private int mGap;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is a 4 dp gap, in pixels, between both cells and rows.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** Shows the photos; width may be 0 before the first layout (the measured width is used). */
    public void setList(List<MomentsItemPhotosBean> list, int width, OnClickListener listener) {
        removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setTag(i);
            image.setOnClickListener(listener);
            String url = list.get(i).getUrl();
            // A photo with no URL leaves its cell empty, so the indexes still line up with the
            // list.
            if (url != null) {
                image.setImageURI(Uri.parse(url));
            }
            addView(image);
        }
    }

    private int columns() {
        return getChildCount() == 1 ? 1 : COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cols = columns();
        // For example, width 330 with no padding and a gap of 12 gives (330 - 24) / 3 = 102 px
        // cells. Integer division can leave a few pixels unused at the right.
        int cell = (width - getPaddingLeft() - getPaddingRight() - (cols - 1) * mGap) / cols;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // This is ceiling division: 4 photos in 3 columns make 2 rows, so the height is 2 cells
        // plus 1 gap.
        int rows = (getChildCount() + cols - 1) / cols;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The measured width is used as the step, so every child must have been given the same
            // square size in onMeasure.
            int size = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % cols) * (size + mGap);
            int top = getPaddingTop() + (i / cols) * (size + mGap);
            child.layout(left, top, left + size, top + size);
        }
    }
}

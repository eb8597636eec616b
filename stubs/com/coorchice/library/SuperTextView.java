/*
 * Stand-in for CoorChice's SuperTextView (com.github.chenBingX:SuperTextView, not served): a text
 * view with a solid rounded background colour and a drawable drawn at its start.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SuperTextView extends AppCompatTextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
    }

    /** Fills the background with the colour. */
    public SuperTextView setSolid(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
        return this;
    }

    /** Shows the drawable at the start of the text. */
    public SuperTextView setDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawables(drawable, null, null, null);
        return this;
    }
}

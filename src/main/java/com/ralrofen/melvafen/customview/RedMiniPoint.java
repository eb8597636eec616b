/*
 * Styles itself once in the constructor: a red rounded background, white 10 sp centred text, 4 dp
 * side padding and a 16 dp minimum width, so any text set later shows as a badge.
 */
package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** A small red badge with a count in white. */
public class RedMiniPoint extends TextView {

    public RedMiniPoint(Context context) {
        this(context, null);
    }

    public RedMiniPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.rgb(0xE5, 0x39, 0x35));
        // A 100 px radius exceeds half the height of a badge this small, so the ends are fully
        // round and wider text makes a pill.
        dot.setCornerRadius(100);
        setBackground(dot);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
    }
}

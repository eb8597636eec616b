package com.ralrofen.wooplusmvp.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * An image inside text that reacts to a tap when its TextView uses ClickableMovementMethod.
 * onOff hands over where the touch went down and where it came up.
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    public abstract void onClick(View view);

    public abstract void onOff(float downX, float upX);
}

/*
 * Stand-in for the Highlight guide library's position callback (zhy.com.highlight; not served here):
 * getPosition fills the tip's margins from the highlighted view's rectangle; offset is the caller's gap.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {

    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);
}

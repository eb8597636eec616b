/*
 * Handles taps on ClickableImageSpans itself and passes every other touch, links included, to
 * LinkMovementMethod. A down event over an image span stores that span and the down x. The
 * matching up event reports both x values through onOff, and it calls onClick only when the finger
 * lifts over the same span. One shared instance holds this pressed state for every TextView that
 * uses it.
 */
package com.ralrofen.wooplusmvp.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the ClickableImageSpans of a TextView take taps; links work as with LinkMovementMethod.
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    private static ClickableMovementMethod sInstance;

    /**
     * The span under the last down event, or null; the up event that consumes it clears it.
     */
    private ClickableImageSpan mPressed;
    private float mDownX;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up are inspected here; moves and all other actions fall through to
        // LinkMovementMethod.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            ClickableImageSpan span = spanAt(widget, buffer, event);
            if (action == MotionEvent.ACTION_DOWN) {
                mPressed = span;
                mDownX = event.getX();
                if (span != null) {
                    // Returning true claims the gesture, so the up event comes back to this
                    // method.
                    return true;
                }
            } else if (mPressed != null) {
                ClickableImageSpan pressed = mPressed;
                mPressed = null;
                // onOff runs before onClick, and it runs on every up that follows a span press,
                // even when the finger lifted elsewhere.
                pressed.onOff(mDownX, event.getX());
                // This is an identity check: lifting over a different image span, or over text
                // with no span, calls no onClick.
                if (span == pressed) {
                    pressed.onClick(widget);
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private ClickableImageSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates by subtracting the padding and adding
        // the scroll. For example, a touch at x 50 with 10 px total left padding and no scroll
        // hits layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // There is no layout before the first measure, so no span can be found yet.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableImageSpan[] spans = buffer.getSpans(off, off, ClickableImageSpan.class);
        // Where several spans cover the offset, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}

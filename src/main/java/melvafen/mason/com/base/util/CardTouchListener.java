/*
 * Dims a view to 0.7 alpha on touch down and restores full opacity on up or cancel, as a touch
 * listener that never consumes the event.
 */
package melvafen.mason.com.base.util;

import android.view.MotionEvent;
import android.view.View;

/** Press feedback for cards and wide buttons: the view dims while pressed. */
public class CardTouchListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.7f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning false lets the view's own click handling still run after the dimming.
        return false;
    }
}

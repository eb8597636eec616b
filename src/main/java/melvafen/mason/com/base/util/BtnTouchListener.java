package melvafen.mason.com.base.util;

import android.view.MotionEvent;
import android.view.View;

/** Press feedback for round buttons: the view shrinks while pressed and grows back on release. */
public class BtnTouchListener implements View.OnTouchListener {
    private static final float PRESSED_SCALE = 0.85f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            default:
                break;
        }
        // The click listener still gets the click.
        return false;
    }
}

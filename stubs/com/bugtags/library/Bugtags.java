// Stand-in for the Bugtags SDK (com.bugtags.library, not served; a bug-report service); called
// members only.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * The bug-report service's activity hooks. There is no report service here, so the hooks only
 * keep the activity in front.
 */
public final class Bugtags {

    private static Activity resumed;

    private Bugtags() {
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}

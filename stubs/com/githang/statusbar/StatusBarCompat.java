<<<<<<< HEAD
/*
 * Stand-in for com.githang:status-bar-compat (not served): sets the window's status bar colour,
 * with light (dark-icon) status bar content when lightStatusBar is true.
 */
package com.githang.statusbar;

import android.app.Activity;
=======
// Stand-in for githang's status-bar-compat (com.githang:status-bar-compat, not served); called
// members only.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
>>>>>>> p7
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

<<<<<<< HEAD
public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, false);
=======
/**
 * Colours the status bar; lightStatusBar picks dark icons (API 23+) for a light colour.
 */
public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 > 186);
>>>>>>> p7
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
<<<<<<< HEAD
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
=======
            flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
>>>>>>> p7
            decor.setSystemUiVisibility(flags);
        }
    }
}

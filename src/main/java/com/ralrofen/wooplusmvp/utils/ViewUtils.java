package com.ralrofen.wooplusmvp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.View;

/**
 * Screen sizes and the popup menu that the screens anchor to a button.
 */
public class ViewUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The height the activity can show: the window's visible frame, or the screen less the
     * status bar before the window is laid out.
     */
    public static int getShowViewHight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.height() > 0) {
            return frame.height();
        }
        int statusBar = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBar = activity.getResources().getDimensionPixelSize(id);
        }
        return activity.getResources().getDisplayMetrics().heightPixels - statusBar;
    }

    public static PopupMenu creatPopupMenu(Context context, View anchor) {
        return new PopupMenu(context, anchor, Gravity.END);
    }
}

package melvafen.mason.com.base.util;

import android.content.Context;

/** Holds the application context for the components' helpers. */
public class Utils {
    private static Context sApp;

    public static void init(Context context) {
        if (context != null) {
            sApp = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The context given to init, or null before it. */
    public static Context getApp() {
        return sApp;
    }
}

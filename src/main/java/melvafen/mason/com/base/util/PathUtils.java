package melvafen.mason.com.base.util;

import android.content.Context;

import com.billy.cc.core.component.CC;

/** Paths inside the app's own storage. */
public class PathUtils {
    /** The app's internal cache folder. */
    public static String getAppIntCachePath() {
        Context app = Utils.getApp() != null ? Utils.getApp() : CC.getApplication();
        return app.getCacheDir().getAbsolutePath();
    }
}

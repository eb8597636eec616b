package melvafen.mason.com.base.util;

import android.util.Log;

/**
 * The components' analytics events. The analytics service itself is not part of this build, so
 * each event goes to the log.
 */
public class BaseFlurryAgent {
    private static final String TAG = "BaseFlurryAgent";

    public static void logEvent(String event) {
        Log.d(TAG, event);
    }
}

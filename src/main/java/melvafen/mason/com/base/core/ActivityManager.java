package melvafen.mason.com.base.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The components' open activities, in the order they were created. */
public class ActivityManager {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    /** Forgets the activity and finishes it unless it is finishing or being recreated. */
    public static synchronized void finishActivity(Activity activity) {
        ACTIVITIES.remove(activity);
        if (activity != null && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}

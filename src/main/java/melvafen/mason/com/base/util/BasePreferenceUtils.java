/*
 * Reads and writes typed values in two private SharedPreferences files. The Pref methods use one
 * file and the AppPref methods use the other. Each call fetches the file by name, so no state is
 * held here. Setters save with apply, and getters return the given default when the key is
 * missing.
 */
package melvafen.mason.com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the components' shared preferences: the "Pref" values live in the user store,
 * the "AppPref" values in the app-wide store.
 */
public class BasePreferenceUtils {
    /**
     * The two stores are separate files, so the same key can hold different values in each.
     */
    private static final String PREF_NAME = "melvafen_base_pref";
    private static final String APP_PREF_NAME = "melvafen_base_app_pref";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences appPref(Context context) {
        return context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * If the key was stored with another type, SharedPreferences throws ClassCastException instead
     * of returning the default.
     */
    public static int getPrefInt(Context context, String key, int defaultValue) {
        return pref(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background. It does not report
        // whether the write succeeded.
        pref(context).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return pref(context).getLong(key, defaultValue);
    }

    public static void setPrefLong(Context context, String key, long value) {
        pref(context).edit().putLong(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return pref(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        pref(context).edit().putBoolean(key, value).apply();
    }

    /**
     * This reads the app-wide store. A Pref boolean with the same key is a different value.
     */
    public static boolean getAppPrefBoolean(Context context, String key, boolean defaultValue) {
        return appPref(context).getBoolean(key, defaultValue);
    }

    public static void setAppPrefBoolean(Context context, String key, boolean value) {
        appPref(context).edit().putBoolean(key, value).apply();
    }
}

/*
 * Reads and writes key-value settings through Android SharedPreferences, split across three
 * stores: the context's default preferences, a private file named by APP_SP_NAME, and private
 * files named by the caller. Every accessor except the first clearPreference passes its context
 * through checkContext, so a null context falls back to DeviceInfoPlugin's static context, which
 * must already be set. Each writer opens an editor, puts one value and calls commit. The stores
 * are separate, so a key written through an App method is not seen by the plain Pref getters or by
 * hasKey.
 */
package com.jalterix.melvafen.flutter.device_info_plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * Name of the private file shared by every App method; changing it leaves values saved under
     * the old name unreachable through these methods.
     */
    static final String APP_SP_NAME = "app_sp";

    /**
     * Falls back to the plugin's context when none is given.
     */
    public static Context checkContext(Context context)
    {
        // The fallback is not checked, so if DeviceInfoPlugin.context is also null, null is
        // returned and a following getSharedPreferences call on it throws NullPointerException.
        if(context == null)
        {
            return DeviceInfoPlugin.context;
        }else
        {
            return context;
        }
    }

    /**
     * Reads from the caller-named private file, where the same key is a separate entry from the
     * default store or app_sp; if the key holds a non-String value, SharedPreferences throws
     * ClassCastException instead of returning defaultValue.
     */
    public static String getPrefString(Context context, String spName, String key,
                                       String defaultValue) {
        final SharedPreferences settings = checkContext(context)
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static String getPrefString(Context context, String key,
                                       String defaultValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        return settings.getString(key, defaultValue);
    }

    /**
     * Despite its name, defaultValue is the value stored, replacing any earlier value under key in
     * the default store.
     */
    public static void setPrefString(Context context, String key,
                                     String defaultValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        final Editor ed = settings.edit();
        ed.putString(key, defaultValue);
        // commit writes synchronously before returning; its boolean result is dropped, so a failed
        // write goes unreported to the caller.
        ed.commit();
    }

    public static void setPrefString(Context context, String spName, String key,
                                     String value) {
        Context mContext = checkContext(context);
        final SharedPreferences settings = mContext
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        final Editor ed = settings.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * Example: setAppPrefString(null, "k", "v") resolves DeviceInfoPlugin.context and writes "v"
     * into app_sp; a later getAppPrefString(null, "k", "x") returns "v", while getPrefString(null,
     * "k", "x") returns "x" unless the default store also holds k.
     */
    public static void setAppPrefString(Context context, String key,
                                        String defaultValue) {
        Context mContext = checkContext(context);
        final SharedPreferences settings = mContext
                .getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        final Editor ed = settings.edit();
        ed.putString(key, defaultValue);
        ed.commit();
    }

    public static String getAppPrefString(Context context, String key,
                                          String defaultValue) {
        Context mContext = checkContext(context);
        final SharedPreferences settings = mContext
                .getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static boolean getPrefBoolean(Context context, String key,
                                         boolean defaultValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        return settings.getBoolean(key, defaultValue);
    }

    public static boolean getAppPrefBoolean(Context context, String key,
                                            boolean defaultValue) {
        final SharedPreferences settings = checkContext(context)
                .getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * Checks only the default store, so keys written by the App or named-file methods report false
     * here.
     */
    public static boolean hasKey(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(checkContext(context)).contains(
                key);
    }

    public static void setPrefBoolean(Context context, String key,
                                      boolean value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        final Editor ed = settings.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static void setAppPrefBoolean(Context context, String key,
                                         boolean value) {
        Context mContext = checkContext(context);
        final SharedPreferences settings = mContext
                .getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
        final Editor ed = settings.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }


    /**
     * Stored as an int; reading the same key with getPrefLong or getPrefFloat throws
     * ClassCastException rather than converting the value.
     */
    public static void setPrefInt(Context context, String key,
                                  int value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        final Editor ed = settings.edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public static int getPrefInt(Context context, String key,
                                 int defaultValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        return settings.getInt(key, defaultValue);
    }

    public static void setPrefFloat(Context context, String key,
                                    float value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        final Editor ed = settings.edit();
        ed.putFloat(key, value);
        ed.commit();
    }

    public static float getPrefFloat(Context context, String key,
                                     float defaultValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        return settings.getFloat(key, defaultValue);
    }

    public static void setPrefLong(Context context, String key,
                                   long value) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        final Editor ed = settings.edit();
        ed.putLong(key, value);
        ed.commit();
    }

    public static long getPrefLong(Context context, String key,
                                   long defaultValue) {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(checkContext(context));
        return settings.getLong(key, defaultValue);
    }

    /**
     * Empties exactly the instance passed in, whichever file it came from, without resolving any
     * context; a null p_preference throws NullPointerException.
     */
    public static void clearPreference(Context p_context,
                                       SharedPreferences p_preference) {
        final Editor editor = p_preference.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Removes every key in the named private file; passing APP_SP_NAME wipes all values of the App
     * methods, while the default store stays untouched.
     */
    public static void clearPreference(Context p_context, String p_name) {
        final SharedPreferences settings = checkContext(p_context)
                .getSharedPreferences(p_name, Context.MODE_PRIVATE);
        final Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

}

/*
 * Static helpers read and write typed values in SharedPreferences, across three stores: the
 * default preferences of the context, a fixed file named by APP_SP_NAME, and any named private
 * file the caller gives. A key written to one store is not seen by the others, so a reader must
 * use the same family of methods as the writer. Most methods first pass the context through
 * checkContext, so a null context falls back to the application instance. Every write uses commit,
 * which saves synchronously before returning.
 */
package com.ralrofen.melvafen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class PreferenceUtils {
    static final String APP_SP_NAME = "app_sp";

    //default static context
    public static Context checkContext(Context context) {
        // Returns the given context, or the application instance when it is null, so callers
        // without an activity or service can still reach the stores.
        Context rContext;
        if (context == null) {
            rContext = MelvaFenApplication.getInstance();
        } else {
            rContext = context;
        }
        return rContext;
    }

    public static String getPrefString(Context context, String spName, String key, String defValue) {
        context = checkContext(context);
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    /**
     * Unlike most accessors here, this overload and the setPrefString just below hand the context
     * straight to PreferenceManager without the checkContext fallback, so the caller supplies the
     * context.
     */
    public static String getPrefString(Context context, final String key, final String defaultValue) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(key, defaultValue);
    }

    public static void setPrefString(Context context, final String key, final String value) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes to disk before returning, and its success result is ignored; the same
        // holds for every other setter here.
        settings.edit().putString(key, value).commit();
    }

    public static void setPrefString(Context context, final String spName, final String key, final String value) {
        context = checkContext(context);
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void setAppPrefString(Context context, final String key, final String value) {
        context = checkContext(context);
        // Writes to the shared app file, not the default store, so read the value back with
        // getAppPrefString or getAppPrefBoolean.
        context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getAppPrefString(Context context, final String key, final String defaultValue) {
        context = checkContext(context);
        return context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean getPrefBoolean(Context context, final String key, final boolean defaultValue) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(key, defaultValue);
    }

    public static boolean getAppPrefBoolean(Context context, final String key, final boolean defaultValue) {
        context = checkContext(context);
        return context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Checks only the default store; keys held in the app file or in named files are not seen.
     */
    public static boolean hasKey(Context context, final String key) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.contains(key);
    }

    public static void setPrefBoolean(Context context, final String key, final boolean value) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean(key, value).commit();
    }

    public static void setAppPrefBoolean(Context context, final String key, final boolean value) {
        context = checkContext(context);
        context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Ints, floats and longs go only to the default store; no app-file variants exist for them.
     */
    public static void setPrefInt(Context context, final String key, final int value) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putInt(key, value).commit();
    }

    public static int getPrefInt(Context context, final String key, final int defaultValue) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getInt(key, defaultValue);
    }

    public static void setPrefFloat(Context context, final String key, final float value) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putFloat(key, value).commit();
    }

    public static float getPrefFloat(Context context, final String key, final float defaultValue) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getFloat(key, defaultValue);
    }

    public static void setPrefLong(Context context, final String key, final long value) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putLong(key, value).commit();
    }

    public static long getPrefLong(Context context, final String key, final long defaultValue) {
        context = checkContext(context);
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong(key, defaultValue);
    }

    /**
     * The context argument is unused; the given preferences object is emptied and committed.
     */
    public static void clearPreference(Context context, final SharedPreferences p) {
        final SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Removes every key from the named private preferences file of the context.
     */
    public static void clearPreference(Context context, String spName) {
        context = checkContext(context);
        final SharedPreferences p = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = p.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Prefixes the key with the logged-in user's id so each user gets separate entries; user id 42
     * and key theme give 42theme. With no session, no session data or no user, the bare key is
     * returned, so values stored before login are not found after it.
     */
    public static String addUserTag(String key) {
        if(SessionBean.getSessionBean() != null && SessionBean.getSessionBean().getSession() != null
                && SessionBean.getSessionBean().getSession().getUser() != null) {
            return SessionBean.getSessionBean().getSession().getUser().getUser_id() + key;
        }
        return key;
    }
}

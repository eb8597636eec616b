/*
 * Caches a dictionary JSON string and a separate last-time string in one app-wide
 * SharedPreferences file. The file name does not depend on the session, unlike the per-user files
 * beside it. So the cache is shared by every user of the app and needs no logged-in user.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;

/**
 * When you use this class ,please use function "getDictionaryJson" to get the dictionary stored.
 *
 */
public class DictionaryPreferences {
    private static final String dictionaryJson = "dictionaryJson";
    private static final String lastTime = "lastTime";
    /**
     * Stores the string as given, with no parsing; a later call overwrites it.
     */
    public static void saveDictionary(String content){
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(dictionaryJson, content);
        editor.commit();
    }

    /**
     * The time is kept as whatever string the caller passes; nothing here formats or checks it.
     */
    public static void saveDictionaryTime(String content){
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(lastTime, content);
        editor.commit();
    }

    public static String getDictionaryJson(){
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
       // Returns null until saveDictionary has run, and again after clear.
       return prefs.getString(dictionaryJson, null);
    }

    public static String getLastTime(){
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        // Returns null until saveDictionaryTime has run, and again after clear.
        return prefs.getString(lastTime, null);
    }

    /**
     * Removes both the JSON and the last time, since they share the file.
     */
    public static void clear() {
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * A fixed name with no user id, so every session reads the same file.
     */
    private static String getFileName() {
        return "dictionary_time";
    }
}

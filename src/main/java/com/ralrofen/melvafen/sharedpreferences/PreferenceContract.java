/*
 * Holds three string constants whose values equal their names, for use as preference keys.
 */
package com.ralrofen.melvafen.sharedpreferences;

public class PreferenceContract {
    public static final String Extend_24_Course = "Extend_24_Course";
    public static final String Extend_24_LastTime = "Extend_24_LastTime";
    public static final String Extend_Unlimited_Course = "Extend_Unlimited_Course";
}

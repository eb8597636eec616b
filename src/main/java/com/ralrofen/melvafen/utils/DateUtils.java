package com.ralrofen.melvafen.utils;

import java.util.Locale;

/**
 * Count-down text.
 */
public class DateUtils {

    /** Milliseconds as "HH:mm:ss" (hours may pass 24). */
    public static String formatTime(long millis) {
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}

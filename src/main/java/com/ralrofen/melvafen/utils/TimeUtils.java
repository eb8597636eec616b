/*
 * Formats timestamps for display as a time, a relative day, a weekday or a date, and groups them
 * by calendar day. transformTimeInside and transformTimeOutSide share one scheme: count the whole
 * 24-hour periods since the timestamp, then pick today's time, Yesterday, a weekday name or a
 * month-day date. Each chooses 24- or 12-hour patterns from the device setting via is24Hour. The
 * OutSide variant gives shorter text, with no time after a weekday or a date. Labels come from the
 * Yesterday string and the week array in app resources.
 */
package com.ralrofen.melvafen.utils;

import com.billy.cc.core.component.CC;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {
    /**
     * 获取指定格式的时间
     *
     * @param format 格式
     * @return
     */
    public static String getTime(final String format, long date) {
        // A new formatter is made per call in the US locale, so month and AM/PM text are English
        // whatever the device language.
        DateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(new Date(date));
    }

    private static String time_format1_24 = "HH:mm";
    /**
     * The cached formatters below take the default locale once, at class load, and are reused by
     * both transform methods.
     */
    private static SimpleDateFormat sdf1_24 = new SimpleDateFormat(time_format1_24, Locale.getDefault());

    private static String time_format1_12 = "hh:mm a";
    private static SimpleDateFormat sdf1_12 = new SimpleDateFormat(time_format1_12, Locale.getDefault());

    private static String time_format2_24 = "MM/dd HH:mm";
    private static SimpleDateFormat sdf2_24 = new SimpleDateFormat(time_format2_24, Locale.getDefault());

    private static String time_format2_12 = "MM/dd hh:mm a";
    private static SimpleDateFormat sdf2_12 = new SimpleDateFormat(time_format2_12, Locale.getDefault());

    private static String time_format3_24 = "MM/dd/yy HH:mm";
    private static SimpleDateFormat sdf3_24 = new SimpleDateFormat(time_format3_24, Locale.getDefault());

    private static String time_format3_12 = "MM/dd/yy hh:mm a";
    private static SimpleDateFormat sdf3_12 = new SimpleDateFormat(time_format3_12, Locale.getDefault());

    private static String time_format4 = "MM/dd";
    private static SimpleDateFormat sdf4 = new SimpleDateFormat(time_format4, Locale.getDefault());

    private static String time_format5 = "MM/dd/yy";
    private static SimpleDateFormat sdf5 = new SimpleDateFormat(time_format5, Locale.getDefault());

    /**
     * This day-first pattern is used only through getTime, so it gets the US locale rather than
     * the default one.
     */
    private static String time_format6 = "dd/MM/yy";
    private static DateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);


    public static String getMomentsDateTime(long date) {
        return getTime(time_format6, date);
    }

    public static String getMomentsHourTime(long date) {
        if(is24Hour()) {
            return getTime(time_format1_24, date);
        }else {
            return getTime(time_format1_12, date);
        }
    }

    public static String transformTimeInside(long date){
        SimpleDateFormat sdf1;
        SimpleDateFormat sdf2;
        SimpleDateFormat sdf3;
        if(is24Hour()) {
            sdf1 = sdf1_24;
            sdf2 = sdf2_24;
            sdf3 = sdf3_24;
        }else {
            sdf1 = sdf1_12;
            sdf2 = sdf2_12;
            sdf3 = sdf3_12;
        }
        Date d = new Date(date);
        String string;
        long now = System.currentTimeMillis();
        // Whole days elapsed, truncated, at 86,400,000 ms per day. A timestamp 20 hours old gives
        // 0, 30 hours gives 1, and 3 days gives 3. A future timestamp gives zero or a negative
        // count, so it lands in this branch or the weekday one.
        if ((now - d.getTime()) / (1000 * 60 * 60 * 24) == 0) {
            Calendar a = Calendar.getInstance();
            a.setTime(d);
            int oneDay = a.get(Calendar.DAY_OF_MONTH);
            a.setTimeInMillis(System.currentTimeMillis());
            int twoDay = a.get(Calendar.DAY_OF_MONTH);
            // A time under 24 hours old but on a different day of month still reads as Yesterday,
            // as with 23:00 seen at 08:00 the next morning. The now check keeps future times
            // within a day as a plain time.
            if (twoDay != oneDay && now > d.getTime()) {
                // Resources here come from CC's application, while transformTimeOutSide reads them
                // from MelvaFenApplication.
                string = CC.getApplication().getResources()
                        .getString(R.string.Yesterday)
                        + " "
                        + sdf1.format(d);
            }else {
                string = sdf1.format(d);
            }
        }else if ((now - d.getTime()) / (1000 * 60 * 60 * 24) == 1) {

            // Any age from 24 hours up to just under 48 hours is labelled Yesterday.
            string = CC.getApplication().getResources()
                    .getString(R.string.Yesterday)
                    + " " + sdf1.format(d);
        }else if((now - d.getTime()) / (1000 * 60 * 60 * 24) <= 6){
            string =getWeekOfDate(d) + " " + sdf1.format(d);
        }else {
            // Older than six days: the year is shown only when it differs from the current year.
            String year1;
            String year2;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(d);
            year1 = calendar1.get(Calendar.YEAR) + "";
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(new Date());
            year2 = calendar2.get(Calendar.YEAR) + "";
            if(year1.equals(year2)) {
                string = sdf2.format(d);
            }else {
                string = sdf3.format(d);
            }
        }
        return string;
    }

    public static String transformTimeOutSide(long date){
        SimpleDateFormat sdf1;
        if(is24Hour()) {
            sdf1 = sdf1_24;
        }else {
            sdf1 = sdf1_12;
        }
        Date d = new Date(date);
        String string;
        long now = System.currentTimeMillis();
        if ((now - d.getTime()) / (1000 * 60 * 60 * 24) == 0) {
            Calendar a = Calendar.getInstance();
            a.setTime(d);
            int oneDay = a.get(Calendar.DAY_OF_MONTH);
            a.setTimeInMillis(System.currentTimeMillis());
            int twoDay = a.get(Calendar.DAY_OF_MONTH);
            if (twoDay != oneDay && now > d.getTime()) {
                string = MelvaFenApplication.getInstance().getResources()
                        .getString(R.string.Yesterday)
                        + " "
                        + sdf1.format(d);
            }else {
                string = sdf1.format(d);
            }
        }else if ((now - d.getTime()) / (1000 * 60 * 60 * 24) == 1) {
            string = MelvaFenApplication.getInstance().getResources()
                    .getString(R.string.Yesterday)
                    + " " + sdf1.format(d);
        }else if((now - d.getTime()) / (1000 * 60 * 60 * 24) <= 6){
            // Shows the weekday name alone, unlike the time-suffixed form in transformTimeInside.
            string =getWeekOfDate(d);
        }else {
            String year1;
            String year2;
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(d);
            year1 = calendar1.get(Calendar.YEAR) + "";
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(new Date());
            year2 = calendar2.get(Calendar.YEAR) + "";
            if(year1.equals(year2)) {
                // Shows the date only, with no time: MM/dd in the current year, MM/dd/yy for other
                // years.
                string = sdf4.format(d);
            }else {
                string = sdf5.format(d);
            }
        }
        return string;
    }

    /**
     * 获取星期
     * 　* @param dt
     * 　* @return
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = MelvaFenApplication.getInstance().getResources()
                .getStringArray(R.array.week);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the week array is indexed from
        // Sunday at 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    public static String getMonthString(long date) {
        return monthFormat.format(new Date(date));
    }

    public static int getDayOfMonth(long date) {
        Calendar a = Calendar.getInstance();
        a.setTime(new Date(date));
        return a.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 是否是今天
     *
     * @param date
     * @return
     */
    public static boolean isToday(Date date) {
        // Compares against the server time held by the application, not the device clock, by
        // matching yyyy-MM-dd strings in the default locale and time zone.
        Date now = new Date(MelvaFenApplication.getInstance().getSever_time());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String s1 = sdf.format(now);
        String s2 = sdf.format(date);
        if (s1.equals(s2)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是今天
     *
     * @param dateStr
     * @return
     */
    public static boolean isToday(String dateStr) {
        // Uses the device clock and needs dateStr exactly in yyyy-MM-dd form, with zero-padded
        // month and day, to match.
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String s1 = sdf.format(now);
        if (s1.equals(dateStr)) {
            return true;
        }
        return false;
    }

    /**
     * get year-month-day string
     *
     * @param time
     * @return
     */
    public static String getyyyyMMddStr(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        // Format accepts the long as a boxed Number and treats it as epoch milliseconds.
        return formatter.format(time);
    }

    public static boolean is24Hour() {
       return android.text.format.DateFormat.is24HourFormat(MelvaFenApplication.getInstance());
    }

    /**
     * Sorts a timestamp into day buckets relative to local midnight: 1 for today, 2 for yesterday,
     * 3 for anything older. At 10:00, h is 36,000,000; a time 12 hours earlier differs by
     * 43,200,000, which is not below h but is below one day plus h, so it returns 2.
     */
    public static int judgeThreeDays(long pinToast) {
            long clickTime = pinToast;
            long clickDay = 0;
            long halfDay = 0;
            long afterHalfDay = 0;
            int qun = 3;
            try {
                Calendar calendar = Calendar.getInstance();
                // h is the milliseconds elapsed since local midnight; its largest value,
                // 86,399,000, fits in an int.
                long h = (calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)) * 1000;
                clickDay = calendar.getTimeInMillis();
                halfDay = 1000 * 60 * 60 * 24;
                afterHalfDay = 2 * halfDay + h;

                if (clickDay - clickTime < h) {
                    qun = 1;
                } else if (clickDay - clickTime < halfDay + h) {
                    qun = 2;
                } else if (clickDay - clickTime < afterHalfDay) {
                    // This branch and the default both give 3, so timestamps two or more days back
                    // also return 3. Future timestamps give a negative difference and return 1.
                    qun = 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return qun;
    }
}

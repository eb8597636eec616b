package melvafen.mason.com.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Day and hour strings of a time in milliseconds, in the device's time zone. */
public class BaseDateUtil {
    /** The day of the time as yyyy-MM-dd. */
    public static String getYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** The hour of the day of the time, 00 to 23. */
    public static String getOnlyHour(long time) {
        return new SimpleDateFormat("HH", Locale.US).format(new Date(time));
    }
}

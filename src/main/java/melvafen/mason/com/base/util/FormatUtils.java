package melvafen.mason.com.base.util;

import android.content.Context;

import java.util.Locale;

/** Display formats. */
public class FormatUtils {
    /**
     * A distance given in kilometres as shown to the user: miles in the US (under one shows as
     * "<1mi"), else kilometres (under one shows as "<1km").
     */
    public static String getDistance(Context context, double distance) {
        if ("US".equals(Locale.getDefault().getCountry())) {
            int miles = (int) Math.round(distance * 0.621);
            return miles == 0 ? "<1mi" : miles + "mi";
        }
        return Math.round(distance) == 0 ? "<1km" : (int) Math.round(distance) + "km";
    }
}

package gtq.androideventmanager.utils;

public class StringUtil {

    /** The digits of text in their order, e.g. "banned for 24 hours" gives "24"; "" for null. */
    public static String filterNum(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

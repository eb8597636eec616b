package melvafen.mason.com.base.util;

/** Photo URL variants. */
public class BasePathutils {
    /**
     * The small (thumbnail) variant of a photo on the image store: the store's resize parameter is
     * added to the URL. Empty or null URLs are returned as they are.
     */
    public static String getSmallPhotoUrl(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_300";
    }
}

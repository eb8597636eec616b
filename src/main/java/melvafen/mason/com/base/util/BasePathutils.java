package melvafen.mason.com.base.util;

import melvafen.mason.com.base.core.CommonBinding;

/** Photo URL variants. */
public class BasePathutils {
    /** The small (thumbnail) variant of a photo URL, as CommonBinding makes it. */
    public static String getSmallPhotoUrl(String url) {
        return CommonBinding.getSmallPhotoUrl(url);
    }
}

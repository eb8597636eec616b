/*
 * Stand-in for the relocated Banner library (youth5201314 Banner 1.4 API, not served): makes the
 * view of a page and shows one image (whatever object the caller gave) in it.
 */
package banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView, int position);

    T createImageView(Context context);
}

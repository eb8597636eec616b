/*
 * Stand-in for the relocated Banner library (not served): a loader whose images are drawable
 * resource ids.
 */
package banner;

import android.content.Context;
import android.widget.ImageView;

import banner.loader.ImageLoaderInterface;

public class SimpleResourceImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView, int position) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

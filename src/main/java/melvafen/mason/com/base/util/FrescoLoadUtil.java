package melvafen.mason.com.base.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/** Loads photos into Fresco's drawee views. */
public class FrescoLoadUtil {
    /**
     * Shows the URL in the view; placeholderRes (when not 0) shows while it loads and when it
     * fails. An empty URL leaves the view as it is.
     */
    public static void defDisplayDraweeView(SimpleDraweeView view, String url, int placeholderRes) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
            view.getHierarchy().setFailureImage(placeholderRes);
        }
        view.setImageURI(Uri.parse(url));
    }

    /** Shows the URL blurred: iterations box blurs of the given radius. */
    public static void loadBulrImage(String url, SimpleDraweeView view, final int iterations, final int radius) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new BasePostprocessor() {
                    @Override
                    public void process(Bitmap bitmap) {
                        BaseBitmapUtil.boxBlur(bitmap, iterations, radius);
                    }
                })
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }
}

/*
 * Data binding adapters that push boolean attributes into list and refresh widgets and load user
 * avatars into Fresco views. Avatar URLs are built from a host fetched through the CC component
 * "common" with its action "getHost". The host is followed by "user/mainphoto/", the user id and
 * the small-size suffix. For example, host "h/" and id "42" give
 * "h/user/mainphoto/42?type=@!small". The plain adapter loads a round avatar with placeholder and
 * failure images, and the blur adapter passes the same URL to loadImage with a box blur.
 */
package melvafen.mason.com.base.core;

import android.databinding.BindingAdapter;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import melvafen.mason.com.base.R;

public class CommonBinding {


    @BindingAdapter("app:hasmore")
    public static void setHasmore(SwipeMenuRecyclerView recyclerView, boolean more) {
        // Passes more as the has-more flag that ends the current load-more round.
        recyclerView.loadMoreFinish(false, more);
    }

    @BindingAdapter("app:Refreshing")
    public static void setRefreshing(SwipeRefreshLayout swipelayout, boolean Refreshing) {
        swipelayout.setRefreshing(Refreshing);
    }

    @BindingAdapter("app:image_userid")
    public static void setImageUrl(SimpleDraweeView simpleDraweeView, String userid) {

        // A null or empty id returns early, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        String url = getPhotoUrl(userid);
        Uri uri = Uri.parse(getSmallPhotoUrl(url));
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(CC.getApplication().getResources());
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5);
        // Round-as-circle makes the image a circle, taking the place of the 5-pixel corner radius
        // set just above.
        roundingParams.setRoundAsCircle(true);
        GenericDraweeHierarchy hierarchy = builder
                .setFadeDuration(1000)
                .setPlaceholderImage(R.drawable.head_gray)
                .setFailureImage(R.drawable.head_gray)
                .setRoundingParams(roundingParams)
                .build();
        simpleDraweeView.setHierarchy(hierarchy);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a new one for every
        // bind.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController());
        DraweeController draweeController = controller.setImageRequest(request)
                .build();
        simpleDraweeView.setController(draweeController);

    }

    @BindingAdapter("app:image_userid_blur")
    public static void setImageUrlBlur(SimpleDraweeView simpleDraweeView, String userid) {

        if (TextUtils.isEmpty(userid)) {
            return;
        }
        String url = getPhotoUrl(userid);
        url=getSmallPhotoUrl(url);
        Uri uri = Uri.parse(url);
        // Uses 5 blur iterations with a radius of 5.
        loadImage(uri,simpleDraweeView,5,5);
    }

    /**
     * Any exception during the request build is printed, and the view keeps its current
     * controller.
     */
    public static void loadImage(Uri uri, SimpleDraweeView simpleDraweeView, int iterations, int bitmapRadius) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, bitmapRadius))
                    .build();
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController());
            DraweeController draweeController = controller.setImageRequest(request)
                    .build();
            simpleDraweeView.setController(draweeController);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPhotoUrl(String userid) {
        return getImageHost() + "user/mainphoto/" + userid;
    }

    public static String getSmallPhotoUrl(String url) {
        return url + "?type=@!small";
    }

    public static String getImageHost() {
        // A synchronous component call. If no "host" item comes back, the empty default leaves
        // only the relative path in the URL.
        return CC.obtainBuilder("common").setActionName("getHost").build().call().getDataItem("host", "");
    }


}

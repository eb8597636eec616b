/*
 * Implements the image-loading contract with Glide, caching each request on disk with
 * DiskCacheStrategy.ALL. The two ImageView forms set a placeholder shown while loading and an
 * error image shown on failure, then let Glide fill the view. The listener form decodes to a
 * Bitmap and forwards Glide's target lifecycle callbacks to the listener, passing null where a
 * view argument would go.
 */
package gtq.com.im.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import gtq.com.im.image.GImageLoader;
import gtq.com.im.image.ImageLoaderProvider;

public class GlideImageLoaderProvider extends ImageLoaderProvider {
	@Override
	public void loadBitmap(Context context , ImageView image , String loadBitmapUrl , Bitmap defaultBitmap ,
	                       Bitmap errorBitmap) {
		// Raw bitmaps are wrapped in BitmapDrawable with the context's resources so Glide can use
		// them as placeholder and error drawables.
		Glide.with(context).load(loadBitmapUrl).placeholder(new BitmapDrawable(context.getResources(),defaultBitmap))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(new BitmapDrawable(context.getResources(),errorBitmap)).into(image);
	}

	@Override
	public void loadBitmap(Context context , ImageView imageView , String loadBitmapUrl , int defaultResId ,
	                       int errorResId) {
		// Same flow as the bitmap form, but placeholder and error images are given as resource
		// ids, so no drawable wrapping is needed.
		Glide.with(context).load(loadBitmapUrl).placeholder(defaultResId)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(errorResId).into(imageView);
	}

	@Override
	public void loadBitmap(Context context ,
	                       final String url ,
	                       final GImageLoader.ImageLoadingListener listener) {
		// asBitmap makes Glide decode to a Bitmap, so the SimpleTarget receives a Bitmap rather
		// than a Drawable.
		Glide.with(context).load(url).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource ,
					                            GlideAnimation<? super Bitmap> glideAnimation) {
						listener.onLoadingComplete(url , null , resource);
					}

					@Override
					public void onLoadFailed(Exception e , Drawable errorDrawable) {
						super.onLoadFailed(e , errorDrawable);
						// Failure is reported only when Glide supplies an exception, since its
						// message is what the listener receives.
						if (e != null &&
						    listener != null) {
							listener.onLoadingFailed(url , null , e.getMessage());
						}
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						if (listener != null) {
							listener.onLoadingStarted(url , null);
						}
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
						super.onLoadCleared(placeholder);
						// A cleared load is reported to the listener as a cancellation.
						listener.onLoadingCancelled(url , null);
					}
				});
	}
}

package gtq.com.im.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import gtq.com.im.image.glide.GlideImageLoaderProvider;

/**
 * The app's image loader: hands each load to its ImageLoaderProvider (Glide unless the app sets
 * another, such as one that resolves redirects first).
 */
public class GImageLoader {

	private static ImageLoaderProvider sProvider = new GlideImageLoaderProvider();

	/** Told how a load by URL goes; a listener overrides the steps it needs. */
	public static abstract class ImageLoadingListener {
		public void onLoadingStarted(String imageUri, View view) {
		}

		public void onLoadingFailed(String imageUri, View view, String failReason) {
		}

		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		public void onLoadingCancelled(String imageUri, View view) {
		}

		public void onProgressUpdate(String imageUri, View view, int current, int total) {
		}
	}

	public static void setImageLoaderProvider(ImageLoaderProvider provider) {
		sProvider = provider;
	}

	public static void loadBitmap(Context context, String url, ImageLoadingListener listener) {
		sProvider.loadBitmap(context, url, listener);
	}

	public static void loadBitmap(Context context, ImageView imageView, String url, int defaultResId, int errorResId) {
		sProvider.loadBitmap(context, imageView, url, defaultResId, errorResId);
	}
}

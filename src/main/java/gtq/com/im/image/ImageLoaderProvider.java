/*
 * Declares the image-loading contract: three loadBitmap forms, one reporting progress to a
 * GImageLoader listener and two drawing into an ImageView with bitmap or resource placeholders; a
 * subclass supplies the loading library.
 */
package gtq.com.im.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageLoaderProvider {


	public abstract void loadBitmap(Context context , String url , GImageLoader.ImageLoadingListener listener);

	public abstract void loadBitmap(Context context ,
	                       ImageView image ,
	                       String loadBitmapUrl ,
	                       Bitmap defaultBitmap ,
	                       Bitmap errorBitmap);

	public abstract void loadBitmap(Context context , ImageView imageView , String loadBitmapUrl , int defaultResId , int errorResId);
}

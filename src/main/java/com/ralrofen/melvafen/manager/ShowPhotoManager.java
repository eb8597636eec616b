/*
 * Loads remote images into any View through xUtils BitmapUtils and passes each loaded bitmap
 * through BitmapUtil.splitSquareBitmap before showing it. An ImageView gets the result as its
 * image and any other View gets it as its background. Failure drawables are routed the same way.
 */
package com.ralrofen.melvafen.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.utils.BitmapUtil;

public class ShowPhotoManager {

	/**
	 * One placeholder drawable serves both while loading and after a failure, so the view is not
	 * left empty during the request.
	 */
	public static void displayDefaultICON(View view, String url) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		Drawable drawable = MelvaFenApplication.getInstance().getResources()
				.getDrawable(R.drawable.gift_default_photos);
		config.setLoadingDrawable(drawable);
		config.setLoadFailedDrawable(drawable);
		BitmapUtils   bitmapUtils= BitmapUtils.getInstance(MelvaFenApplication
				.getInstance());
		
		bitmapUtils
				.display(view, url, config, new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig displayConfig,
							BitmapLoadFrom from) {
						// This callback replaces the library's own display step, so each branch
						// must set the processed bitmap itself.
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
						} else {
							container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
						}
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable failedDrawable) {
						// failedDrawable here is the gift_default_photos drawable set on the
						// config above.
						if (container instanceof ImageView) {
							((ImageView) container).setImageDrawable(failedDrawable);
						} else {
							container.setBackgroundDrawable(failedDrawable);
						}

					}
				});

	}
	/**
	 * Clears the old image first so a reused view does not keep showing it while the new icon
	 * loads. No config is passed, so no loading placeholder is set. interestIcon becomes a URL
	 * through HttpConstant.getInterestsICONURl.
	 */
	public static void displayInterestsICON(View view, String interestIcon) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else {
			view.setBackgroundDrawable(null);
		}
		BitmapUtils   bitmapUtils= BitmapUtils.getInstance(MelvaFenApplication
				.getInstance());			

		bitmapUtils
				.display(view, HttpConstant.getInterestsICONURl(interestIcon), new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig displayConfig,
							BitmapLoadFrom from) {
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
						} else {
							container.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
						}
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable failedDrawable) {
						if (container instanceof ImageView) {
							((ImageView) container).setImageDrawable(failedDrawable);
						} else {
							container.setBackgroundDrawable(failedDrawable);
						}

					}
				});

	}
}

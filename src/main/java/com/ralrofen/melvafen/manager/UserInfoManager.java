/*
 * Loads the signed-in user's avatar, other users' avatars, the system avatar and photos into
 * Android views through the xUtils BitmapUtils loader and GImageLoader, choosing placeholders by
 * gender and view type. Most display paths are recursive: a retry counter travels with each call,
 * and a call returns at once once it exceeds retryMaxTime. Avatar loads retry straight from the
 * failure callback, while photo loads retry after a 250 ms delay on the application handler. Views
 * and runnables registered in two static lists are refreshed together by notifyHeaderView, which
 * first stores a per-user preference flag.
 */
package com.ralrofen.melvafen.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.CircleImageView;
import com.ralrofen.melvafen.customview.HeaderView;
import com.ralrofen.melvafen.customview.ImageLoadingView;
import com.ralrofen.melvafen.customview.LargeImageLoadingView;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.utils.PreferenceUtils;
import gtq.com.im.image.GImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.view.ImageLoadingImageView;

/**
 * Static helpers for image display; callers never need an instance, since every public method is
 * static.
 */
public class UserInfoManager {

	/**
	 * Called by displayLargePhoto once the full image is on screen, whether it came from the disk
	 * cache, the memory cache or a finished network load.
	 */
	public interface OnImageLoadingDoneListener {
		void OnImageLoadingDone(View view);
	}

	/**
	 * Attempts run while retryTime is at most 4, so counts 0 through 4 give five tries; at 5 the
	 * worker returns, and the photo paths first show a default picture.
	 */
	private final static int retryMaxTime = 4;
	/**
	 * Views that notifyHeaderView redisplays with the master avatar; being static, the list keeps
	 * each view referenced until removeHeaderListenerView is called.
	 */
	private static List<View> mHeaderList = new ArrayList<View>();
	/**
	 * Runnables run by notifyHeaderView after every registered view has been redisplayed, in the
	 * order they were added.
	 */
	private static List<Runnable> mHeaderListenerList = new ArrayList<Runnable>();

	private OnImageLoadingDoneListener onImageDoneListener;

	public static void displayMasterHead(View view, boolean needObserver) {
		displayMasterHead(view, needObserver, false);
	}

	/**
	 * Does nothing when no current UserBean exists, because the worker reads its gender.
	 */
	public static void displayMasterHead(View view, boolean needObserver, boolean isThumbnail) {
		if (UserBean.getUserBean() == null) {
			return;
		}
		// A HeaderView is swapped for its child with id header before registration, so the image
		// and the observer list both refer to the inner view.
		if (view instanceof HeaderView) {
			view = view.findViewById(R.id.header);
		}
		if (needObserver) {
			addHeaderListenerView(view);
		}
		displayMasterHead(view, 0, isThumbnail);
	}

	/**
	 * Loads the master thumbnail into a throwaway ImageView made from the application context, so
	 * the result reaches only the given callback. A current UserBean is required, since getGender
	 * is called on it directly.
	 */
	public static void loadMasterHead(BitmapLoadCallBack mBitmapLoadCallBack) {
		int gender = UserBean.getUserBean().getGender();
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		// Gender is turned into a string for Utils.isMan, e.g. 1 becomes "1"; this picks head_man
		// or head_woman as loading and failure placeholder.
		if (Utils.isMan(gender + "")) {
			Drawable drawable = MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.head_man);
			config.setLoadingDrawable(drawable);
			config.setLoadFailedDrawable(drawable);
		} else {
			Drawable drawable = MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.head_woman);
			config.setLoadingDrawable(drawable);
			config.setLoadFailedDrawable(drawable);
		}
		String url = Utils.getThumbnailPhotoUrlSelf(Utils.getMasterPhotoUrl());
		BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(new ImageView(MelvaFenApplication.getInstance()), url, config, mBitmapLoadCallBack);
	}

	/**
	 * Both gender branches below set head_gray, so the placeholder is the same whatever the
	 * gender.
	 */
	private static void displayMasterHead(final View view, final int retryTime, final boolean isThumbnail) {
		if (retryTime > retryMaxTime) {
			return;
		}
		int gender = UserBean.getUserBean().getGender();
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		if (Utils.isMan(gender + "")) {
			Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.head_gray);
			config.setLoadingDrawable(drawable);
			config.setLoadFailedDrawable(drawable);
		} else {
			Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.head_gray);
			config.setLoadingDrawable(drawable);
			config.setLoadFailedDrawable(drawable);
		}
		String url;
		// Thumbnail and small sizes are both derived from Utils.getMasterPhotoUrl, so only the
		// size differs between the two public overloads.
		if (isThumbnail) {
			url = Utils.getThumbnailPhotoUrlSelf(Utils.getMasterPhotoUrl());
		}else{
			url = Utils.getSmallPhotoUrlSelf(Utils.getMasterPhotoUrl());
		}
		BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, url, config, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View view, String photoUrl, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
				// The bitmap passes through BitmapUtil.splitSquareBitmap; ImageViews take it as
				// their image, any other view as its background.
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
				}
			}

			@Override
			public void onLoadFailed(View failedView, String photoUrl, Drawable drawable) {
				if (failedView instanceof ImageView) {
					((ImageView) failedView).setImageDrawable(drawable);
				} else {
					failedView.setBackgroundDrawable(drawable);
				}
				// Retries straight away with the captured view, not failedView, after the failure
				// drawable has been shown.
				displayMasterHead(view, retryTime + 1, isThumbnail);
			}
		});
	}

	/**
	 * The raw path is first normalised by Utils.getPhotoUrl, then mapped to its thumbnail variant,
	 * and the retry count starts at 0.
	 */
	public static void displayThumbnailUserHead(View view, String photoUrl, int gender) {
		displayUserHead(view, Utils.getThumbnailPhotoUrl(Utils.getPhotoUrl(photoUrl)), gender, 0);
	}
	
	public static void displayThumbnailUserHead(View view, String photoUrl, int gender,BitmapLoadCallBack<View> callBack) {
		displayUserHead(view, Utils.getThumbnailPhotoUrl(Utils.getPhotoUrl(photoUrl)), gender, 0,callBack);
	}

	public static void displayUserHead(View view, String photoUrl, int gender) {
		displayUserSmallHead(view, photoUrl, gender, 0);
	}

	/**
	 * The small URL is computed twice, once for the log line and once for the load; both calls get
	 * the same input.
	 */
	public static void displayUserSmallHead(View view, String photoUrl, int gender, int retryTime) {
		Log.d("photo url", "getView: "+Utils.getSmallPhotoUrl(Utils.getPhotoUrl(photoUrl)));
		displayUserHead(view, Utils.getSmallPhotoUrl(Utils.getPhotoUrl(photoUrl)), gender, retryTime);
	}

	public static void displayUserSmallHead(View view, String photoUrl, int gender, BitmapLoadCallBack<View> callBack) {
		displayUserHead(view, Utils.getSmallPhotoUrl(Utils.getPhotoUrl(photoUrl)), gender, 0, callBack);
	}

	public static void displayUserHead(final View view, final String url, final int gender, final int retryTime) {
		displayUserHead(view, url, gender, retryTime,null);
	}

	/**
	 * Three paths: an ImageView with no callback is handed to GImageLoader with image_loading as
	 * both placeholders; an ImageView with a callback gets its bitmap through GImageLoader and
	 * forwards it; any other view goes through BitmapUtils with gender placeholders. Only the last
	 * path, without a callback, ever retries.
	 */
	public static void displayUserHead(final View view, final String url, final int gender, final int retryTime, final BitmapLoadCallBack<View> callBack) {
		if (retryTime > retryMaxTime) {
			return;
		}
		if (view instanceof ImageView) {
			if (callBack == null) {
				// Both branches make the same call, so gender has no effect on this path.
				if (Utils.isMan(gender + "")) {
					GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), (ImageView) view, url,R.drawable.image_loading, R.drawable.image_loading);
				} else {
					GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), (ImageView) view, url,R.drawable.image_loading, R.drawable.image_loading);
				}
			} else {
				// Gender 1-like values map to head_man, 2 to head_woman, anything else to a plain
				// secondary_text colour. This config is only handed on to the callback's
				// onLoadCompleted; GImageLoader never sees it.
				final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
				if (Utils.isMan(gender + "")) {
					Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.head_man);
					displayConfig.setLoadingDrawable(drawable);
					displayConfig.setLoadFailedDrawable(drawable);
				} else if (gender == 2) {
					Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.head_woman);
					displayConfig.setLoadingDrawable(drawable);
					displayConfig.setLoadFailedDrawable(drawable);
				} else {
					ColorDrawable drawable = new ColorDrawable(view.getContext().getResources().getColor(R.color.secondary_text));
					displayConfig.setLoadingDrawable(drawable);
					displayConfig.setLoadFailedDrawable(drawable);
				}

				GImageLoader.loadBitmap(MelvaFenApplication.getInstance(), url, new GImageLoader.ImageLoadingListener() {


					@Override
					public void onLoadingStarted(String imageUrl, View loadingView) {

					}

					@Override
					public void onLoadingFailed(String imageUrl, View loadingView, String failReason) {
						// A null reason, or one containing "404", is not forwarded; otherwise the
						// caller's callback gets the original view and URL with a null drawable,
						// and no retry follows.
						if (failReason != null && !failReason.contains("404")) {
							callBack.onLoadFailed(view, url, null);
						}

					}

					@Override
					public void onLoadingComplete(String imageUrl, View loadingView, Bitmap loadedImage) {
						// The callback is given the captured view and URL rather than loadingView
						// and imageUrl, and a null BitmapLoadFrom.
						callBack.onLoadCompleted(view, url, loadedImage, displayConfig, null);
					}

					@Override
					public void onLoadingCancelled(String imageUrl, View loadingView) {

					}

					@Override
					public void onProgressUpdate(String imageUrl, View loadingView, int current, int total) {

					}
				});
			}
		} else {
			final BitmapDisplayConfig config = new BitmapDisplayConfig();
			if (Utils.isMan(gender + "")) {
				Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.head_man);
				config.setLoadingDrawable(drawable);
				config.setLoadFailedDrawable(drawable);
			} else if (gender == 2) {
				Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.head_woman);
				config.setLoadingDrawable(drawable);
				config.setLoadFailedDrawable(drawable);
			} else {
				ColorDrawable drawable = new ColorDrawable(view.getContext().getResources().getColor(R.color.secondary_text));
				config.setLoadingDrawable(drawable);
				config.setLoadFailedDrawable(drawable);
			}
			// With a caller callback, BitmapUtils reports straight to it, so failure handling and
			// retrying are up to the caller.
			if (callBack != null) {
				BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, url, config, callBack);
			} else {
				BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, url, config, new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View view, String photoUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							view.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}

					@Override
					public void onLoadFailed(View failedView, String photoUrl, Drawable failedDrawable) {
						if (failedView instanceof ImageView) {
							((ImageView) failedView).setImageDrawable(failedDrawable);
						} else {
							failedView.setBackgroundDrawable(failedDrawable);
						}
						// The retry passes no callback, which keeps every later attempt on this
						// same default-callback path.
						displayUserHead(view, url, gender, retryTime + 1);
					}
				});
			}
		}
	}

	public static void displaySystemHead(View view) {
		displaySystemHead(view, 0);
	}

	/**
	 * A SimpleDraweeView gets the system_icon resource URI directly and returns, so no download or
	 * retry takes place for it.
	 */
	private static void displaySystemHead(final View view, final int retryTime) {
		if (retryTime > retryMaxTime) {
			return;
		}
		if (view instanceof SimpleDraweeView) {
			((SimpleDraweeView) view).setImageURI(UriUtil.getUriForResourceId(R.drawable.system_icon));
			return;
		}
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		Drawable drawable = view.getContext().getResources().getDrawable(R.drawable.system_icon);
		config.setLoadingDrawable(drawable);
		config.setLoadFailedDrawable(drawable);
		// For other views the address comes from the system_head string resource, with system_icon
		// shown while loading and on failure.
		BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, MelvaFenApplication.getInstance().getString(R.string.system_head), config, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
				}
			}

			@Override
			public void onLoadFailed(View failedView, String url, Drawable drawable) {
				if (failedView instanceof ImageView) {
					((ImageView) failedView).setImageDrawable(drawable);
				} else {
					failedView.setBackgroundDrawable(drawable);
				}
				displaySystemHead(view, retryTime + 1);
			}
		});
	}

	/**
	 * Defaults isUseUrlMap to true; the flag is passed unchanged as the last argument of
	 * BitmapUtils.display.
	 */
	public static void displayPhoto(final View view, final String url) {
		displayPhoto(view, url, 0, true);
	}

	public static void displayPhoto(final View view, final String url, final boolean isUseUrlMap) {
		displayPhoto(view, url, 0, isUseUrlMap);
	}

	/**
	 * When retries run out, only ImageLoadingView and ImageLoadingImageView get the
	 * gift_default_photos image; other views keep whatever they already show.
	 */
	private static void displayPhoto(final View view, final String url, final int retryTime, final boolean isUseUrlMap) {
		if (retryTime > retryMaxTime) {
			if (view instanceof ImageLoadingView) {
				((ImageLoadingView) view).setBackgroundCustom(R.drawable.gift_default_photos);
			} else if (view instanceof ImageLoadingImageView) {
				((ImageLoadingImageView) view).setImageCustom(R.drawable.gift_default_photos);
			}
			return;
		}
		// The config stays null for any view that is neither loading-view type, leaving
		// placeholders to BitmapUtils' defaults.
		BitmapDisplayConfig config = null;
		// The loading background goes both into the config and onto the view itself, with
		// setShowOriginal enabled.
		if (view != null && view instanceof ImageLoadingView) {
			config = new BitmapDisplayConfig();
			config.setShowOriginal(true);
			config.setLoadingDrawable(view.getContext().getResources().getDrawable(R.drawable.imageloading_bg));
			((ImageLoadingView) view).setLoadingDrawable(R.drawable.imageloading_bg);
		}
		if (view != null && view instanceof ImageLoadingImageView) {
			config = new BitmapDisplayConfig();
			config.setShowOriginal(true);
			config.setLoadingDrawable(view.getContext().getResources().getDrawable(R.drawable.imageloading_bg));
			((ImageLoadingImageView) view).setLoadingDrawable(R.drawable.imageloading_bg);
		}
		BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, url, config, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View loadedView, String photoUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// A null bitmap is ignored. The type check uses the captured view, but the cast
				// and the set apply to loadedView.
				if (bitmap != null)
					if (view instanceof ImageLoadingView) {
						((ImageLoadingView) loadedView).setBackgroundCustom(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
					} else if (view instanceof ImageLoadingImageView) {
						((ImageLoadingImageView) loadedView).setImageCustom(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
					} else if (view instanceof CircleImageView) {
						((CircleImageView) loadedView).setImageBitmap(BitmapUtil.splitSquareBitmap(bitmap));
					} else {
						loadedView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
					}
			}

			@Override
			public void onLoadFailed(final View failedView, final String photoUrl, final Drawable failedDrawable) {
				// The next count is fixed now, and the attempt runs 250 ms later on the
				// application handler rather than inside the failing callback.
				final int tempRetryTime = retryTime + 1;
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						displayPhoto(view, url, tempRetryTime, isUseUrlMap);
					}
				}, 250);
			}
		}, isUseUrlMap);
	}

	public static void displayLargePhoto(final View view, final String url, final OnImageLoadingDoneListener mOnImageDoneListener) {
		displayLargePhoto(view, url, 0, mOnImageDoneListener);
	}

	/**
	 * Tries the disk cache, then the memory cache, both keyed by the full URL; on a hit the view
	 * is cast to LargeImageLoadingView and the listener is called directly, so both must be of
	 * that type and non-null. On a miss, a small variant is shown as a preview first, then the
	 * full URL is loaded.
	 */
	private static void displayLargePhoto(final View view, final String url, final int retryTime, final OnImageLoadingDoneListener mOnImageDoneListener) {
		if (retryTime > retryMaxTime) {
			if (view instanceof LargeImageLoadingView) {
				((LargeImageLoadingView) view).getmLargeImageView().setBackgroundCustom(R.drawable.gift_default_photos);
			}
			return;
		}
		BitmapDisplayConfig config = null;
		if (view != null && view instanceof LargeImageLoadingView) {
			config = new BitmapDisplayConfig();
			config.setShowOriginal(true);
			config.setLoadingDrawable(view.getContext().getResources().getDrawable(R.drawable.imageloading_bg));
			((LargeImageLoadingView) view).showLoading();
		}

		// Effectively final copy of config so that the nested full-size callback can use it.
		final BitmapDisplayConfig newDiaplayConfig = config;

		File diskCacheDrawable = BitmapUtils.getInstance(MelvaFenApplication.getInstance()).getBitmapFileFromDiskCache(url);

		Bitmap memCacheDrawable = BitmapUtils.getInstance(MelvaFenApplication.getInstance()).getBitmapFromMemCache(url, null);

		// A disk hit is decoded on the calling thread with BitmapFactory.decodeFile before the
		// listener fires.
		if (diskCacheDrawable != null) {
			((LargeImageLoadingView) view).showLargeImage(new BitmapDrawable(BitmapFactory.decodeFile(diskCacheDrawable.getAbsolutePath())));
			mOnImageDoneListener.OnImageLoadingDone(view);
		} else if (memCacheDrawable != null) {
			((LargeImageLoadingView) view).showLargeImage(new BitmapDrawable(memCacheDrawable));
			mOnImageDoneListener.OnImageLoadingDone(view);
		} else {
			// Utils.getALiYunSmallPhotoUrl(url) is loaded first; the full-size load starts only
			// after this preview has arrived.
			BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, Utils.getALiYunSmallPhotoUrl(url), config, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View loadedView, String photoUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					if (bitmap != null)
						if (view instanceof LargeImageLoadingView) {
							((LargeImageLoadingView) loadedView).showLoading(new BitmapDrawable(BitmapUtil.splitSquareBitmap(bitmap)));
							// The full image uses the config made above, while the preview load
							// used the same one; the listener fires only here or on a cache hit.
							BitmapUtils.getInstance(MelvaFenApplication.getInstance()).display(view, url, newDiaplayConfig, new BitmapLoadCallBack<View>() {

								@Override
								public void onLoadCompleted(View largeView, String photoUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
									if (bitmap != null)
										if (view instanceof LargeImageLoadingView) {
											((LargeImageLoadingView) largeView).showLargeImage(new BitmapDrawable(bitmap));
											mOnImageDoneListener.OnImageLoadingDone(view);
										}
								}

								// A failed full-size load falls back to the preview with
								// showSmallImage and is not retried.
								@Override
								public void onLoadFailed(View failedView, String photoUrl, Drawable failedDrawable) {
									((LargeImageLoadingView) failedView).showSmallImage();
								}
							});
						}
				}

				@Override
				public void onLoadFailed(final View failedView, final String photoUrl, Drawable failedDrawable) {
					// Only a failed preview load schedules a retry, which repeats the cache checks
					// as well.
					final int tempRetryTime = retryTime + 1;
					MelvaFenApplication.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							displayLargePhoto(view, url, tempRetryTime, mOnImageDoneListener);
						}
					}, 250);
				}
			});
		}
	}

	/**
	 * Duplicates are allowed, so a view added twice is redisplayed twice by notifyHeaderView.
	 */
	public static void addHeaderListenerView(View view) {
		mHeaderList.add(view);
	}

	/**
	 * List.remove drops only the first matching entry, so a view added twice must be removed
	 * twice.
	 */
	public static void removeHeaderListenerView(View view) {
		mHeaderList.remove(view);
	}

	public static void addHeaderListener(Runnable runnable) {
		mHeaderListenerList.add(runnable);
	}

	public static void removeHeaderListener(Runnable runnable) {
		mHeaderListenerList.remove(runnable);
	}

	/**
	 * Requires an active session with a user, since the preference key is that user's id followed
	 * by "mp_is_delete".
	 */
	public static void notifyHeaderView(boolean isDeleteCache) {
		// 设置master photo是否被删除的标志 true被删除 false 未被删除
		PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(),
				SessionBean.getSessionBean().getSession().getUser().getUser_id() + "mp_is_delete", isDeleteCache);

		View view;
		// Null entries are skipped; needObserver is false so redisplayed views are not added to
		// the list again.
		for (int i = 0; i < mHeaderList.size(); i++) {
			view = mHeaderList.get(i);
			if (view != null) {
				displayMasterHead(view, false);
			}
		}
		// Runnables must not add or remove listeners while they run, since the for-each iterator
		// would throw ConcurrentModificationException.
		for (Runnable runnable : mHeaderListenerList) {
			runnable.run();
		}
	}

	/**
	 * 1 sets the Male string, 2 the Female string; any other value leaves the TextView unchanged.
	 */
	public static void setMaleOrFemale(TextView tv, int gender) {
		switch (gender) {
		case 1:
			tv.setText(MelvaFenApplication.getInstance().getResources().getString(R.string.Male));
			break;
		case 2:
			tv.setText(MelvaFenApplication.getInstance().getResources().getString(R.string.Female));
			break;
		}
	}

}

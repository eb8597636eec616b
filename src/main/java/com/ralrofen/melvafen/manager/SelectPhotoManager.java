/*
 * Runs the profile-photo picking flow. Bottom-sheet dialogs offer camera capture, gallery pick or
 * an album activity, and each choice starts an activity for result with a fixed request code. The
 * caller's onActivityResult then passes the result to managerActivityResultForCommon or
 * managerActivityResultWithoutClip. These rebuild a bitmap, either from the camera target kept in
 * tempFile or from the gallery Uri through getBitmap, and check its minimum size. Only the first
 * one runs the bitmap through ClipPictureDialog. Both then write it as JPEG into the target file
 * and report through SelectPhotoCallBack. The static fields state, tempFile, mDialog and
 * tempClipDialog carry data from the launch step to the result step, so starting a second flow
 * before the first returns overwrites them.
 */
package com.ralrofen.melvafen.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FaceBookAlbumsActivity;
import com.ralrofen.melvafen.clipview.ClipPictureDialog;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.ToastManager;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SelectPhotoManager {

	
	public static int style1 = 1;
	public static int style2 = 2;
	public static int style3 = 3;
	
	private static SelectPhotoManager selectPhotoManager=new SelectPhotoManager();
	/**
	 * Shared by every show*Dialog method, and each one replaces it. The click listeners read this
	 * static field rather than a local, so they cancel whichever dialog is current when the click
	 * happens.
	 */
	private static Dialog mDialog;
	
	/**
	 * Request codes passed to startActivityForResult. The result methods here match only takePhoto
	 * and choosePhoto; neither handles facebook. The fragment launchers also use them, and the
	 * support library requires such codes to fit in the lower 16 bits.
	 */
	public static final int takePhoto = 10;
	public static final int choosePhoto = 11;
	public static final int facebook=13;
	public static final int localPhoto=14;
	/**
	 * Kind of the last launch, set by every camera or gallery launcher. clipBitmap hands it to
	 * ClipPictureDialog. It starts as takePhoto until a launcher runs.
	 */
	private static int state = takePhoto;
	
	
	public static int getState() {
		return state;
	}

	/**
	 * Lets callers override which launch kind clipBitmap will report to the clip dialog.
	 */
	public static void setState(int state) {
		SelectPhotoManager.state = state;
	}

	public SelectPhotoManager(){
		
	}
	
	public SelectPhotoManager getInstance(){
		return selectPhotoManager;
	}
	
	/**
	 * Target file of the last camera launch. It is read by both result methods when requestCode is
	 * takePhoto. Gallery launches leave it unchanged, and it is never cleared, so it keeps
	 * pointing at the last camera target.
	 */
	public static File tempFile = null;
	/**
	 * Fixed target external-cache/melvafen/default.jpg used by the fragment helpers. It is built at
	 * class load, so MelvaFenApplication must exist before this class is first touched.
	 */
	private static File defaultFile = new File(SystemUtils.getExternalCachePath(MelvaFenApplication.getInstance()) + "/melvafen", "default.jpg");

	// ////////////////////activity////////////////////////////////
	/** 拍照获取图片 */
	public static void takeFrontPhoto(Activity activity, File file) {
		// state and tempFile are already updated when startActivityForResult throws
		// ActivityNotFoundException, so a failed launch still leaves them pointing at this file.
		try {
			state = takePhoto;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image into the file instead of
			// returning only a thumbnail in the data extra. The intent is passed along because on
			// API 24+ getFileUri grants write access to each app that matches it.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file,intent));
			// 前置摄像头
			intent.putExtra("camerasensortype", 2);
			tempFile = file;
			activity.startActivityForResult(intent, takePhoto);
		} catch (ActivityNotFoundException anf) {
			ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_takephoto_toast);
		}
	}
	
	/**
	 * Same as takeFrontPhoto(Activity, File) without the camera-sensor extra. It is private and is
	 * reached only from the dialog buttons.
	 */
	private static void takePhoto(Activity activity, File file){
		try {
			state = takePhoto;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file,intent));
			tempFile = file;
			activity.startActivityForResult(intent, takePhoto);
		} catch (ActivityNotFoundException anf) {
			ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_takephoto_toast);
		}
	}

	/** 从相册中选择 */
	public static void choosePhoto(Activity activity, File file) {
		// Unlike the camera launchers this leaves tempFile alone, because the gallery result
		// carries its own Uri.
		state = choosePhoto;
		try{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The result path does not depend on the picker writing here: getBitmap copies the
			// chosen image into the target file given to the result method.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file,intent));
			activity.startActivityForResult(intent, choosePhoto);
		}catch(ActivityNotFoundException anf){
			ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_album_toast);
		}
	}

	// ////////////////////Fragment///////////////////////////////////////
	/** 拍照获取图片 */
	public static void takePhoto(Fragment fragment, File file) {
		try {
			state = takePhoto;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file,intent));
			tempFile = file;
			fragment.startActivityForResult(intent, takePhoto);
		} catch (ActivityNotFoundException anf) {
			ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_takephoto_toast);
		}
	}

	/** 拍照获取图片 */
	public static void takeFrontPhoto(Fragment fragment) {
		// Makes sure the default file and its cache folder exist before the camera app is asked to
		// write into them.
		createFile(defaultFile);
		takeFrontPhoto(fragment, defaultFile);
	}

	/** 拍照获取图片 */
	public static void takeFrontPhoto(Fragment fragment, File file) {
		try {
			state = takePhoto;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file,intent));
			tempFile = file;
			// 前置摄像头
			intent.putExtra("camerasensortype", 2);
			fragment.startActivityForResult(intent, takePhoto);
		} catch (ActivityNotFoundException anf) {
			ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_takephoto_toast);
		}
	}

	/** 从相册中选择 */
	public static void choosePhoto(Fragment fragment) {
		// Creates the default file and folder first, then delegates with the shared default file.
		createFile(defaultFile);
		choosePhoto(fragment, defaultFile);
	}

	/** 从相册中选择 */
	public static void choosePhoto(Fragment fragment, File file) {
		try{
			state = choosePhoto;
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file,intent));
			fragment.startActivityForResult(intent, choosePhoto);
		}catch(ActivityNotFoundException anf){
			ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.no_album_toast);
		}
	}

	/** 获取默认文件 */
	public static File getDefaultFile() {
		// Creates the file on each call so callers always receive a path whose folder exists.
		// Every default-file flow reuses this one file, so each new photo overwrites the previous
		// one.
		createFile(defaultFile);
		return defaultFile;
	}

	/** 展示dialog */
	public static Dialog showDialog(final Activity activity, final File file) {
		// The target is created up front because the buttons hand the same file to the camera or
		// picker launchers.
		createFile(file);
		mDialog = new Dialog(activity, R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_photo_view);
		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		// alpha 1.0 keeps the sheet opaque, while dimAmount 0.5 together with FLAG_DIM_BEHIND
		// darkens the screen behind it by half.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Tapping the container area around the buttons closes the sheet without starting
		// anything.
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The sheet is cancelled before launching, so it is already gone when the user
				// comes back from the camera.
				mDialog.cancel();
				takePhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				choosePhoto(activity, file);
			}
		});
		mDialog.show();
		return mDialog;
	}

	/** 展示dialog */
	public static Dialog showDialog(final Activity activity, final File file, final Fragment fragment) {
		createFile(file);
		mDialog = new Dialog(activity, R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_photo_view);
		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			    // Events are logged only when the host is V2MainActivity; other hosts launch
			    // without logging.
			    if(activity instanceof V2MainActivity){
			    	FlurryAgent.logEvent("F1034");
			    }
				takePhoto(fragment, file);
			}
		});
		mDialog.findViewById(R.id.choose_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			    if(activity instanceof V2MainActivity){
			    	FlurryAgent.logEvent("F1035");
			    }
				choosePhoto(fragment, file);
			}
		});
		mDialog.show();
		return mDialog;
	}

	/** 展示dialog */
	public static Dialog showDialog(final Fragment fragment) {
		createFile(defaultFile);
		mDialog = new Dialog(fragment.getActivity(), R.style.TranslateDialog);
		mDialog.setContentView(R.layout.dialog_tips_select_photo);
		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				takeFrontPhoto(fragment, defaultFile);
			}
		});
		mDialog.findViewById(R.id.choose_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				choosePhoto(fragment, defaultFile);
			}
		});
		mDialog.show();
		return mDialog;
	}
	
		/** 展示dialog */
	public static Dialog showFBDialog(final Fragment fragment) {
		createFile(defaultFile);
		mDialog = new Dialog(fragment.getActivity(), R.style.TranslateDialog);
		// Inflated by hand so the title view can be hidden before it becomes the content. The rest
		// matches showDialog(Fragment).
		View root_View = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_tips_select_photo, null);
		root_View.findViewById(R.id.title).setVisibility(View.GONE);
		mDialog.setContentView(root_View);
		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				takeFrontPhoto(fragment, defaultFile);
			}
		});
		mDialog.findViewById(R.id.choose_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				choosePhoto(fragment, defaultFile);
			}
		});
		
		mDialog.show();
		return mDialog;
	}

	/**
	 * 使用该方法，通过{@link SelectPhotoCallBack#callBack(File, Bitmap)} 返回已经裁剪好的图片file和bitmap
	 * newFileClip 目标文件
	 */
	public static void managerActivityResultForCommon(final Activity activity, int requestCode, int resultCode,
			Intent data, final SelectPhotoCallBack callBack, final File newFileClip) {
		// Both branches require RESULT_OK. Any other request code or result is ignored, so callers
		// can forward every result here.
		if (resultCode == Activity.RESULT_OK && requestCode == choosePhoto) {
			// getBitmap also copies the chosen image into newFileClip, and the cropped result is
			// written over that same file later.
			Bitmap bitmap = getBitmap(activity, data, newFileClip);
			if (bitmap == null) {
				ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_cannot_retrieve);
				return;
			}
			// When checkBitmapMinSize returns false the method simply ends, with no callback and
			// no clip dialog.
			if(BitmapUtil.checkBitmapMinSize(bitmap))clipBitmap(activity, bitmap, callBack, newFileClip);
		} else if (resultCode == Activity.RESULT_OK && requestCode == takePhoto) {
			// tempFile is null when no camera launch has run in this process, since only the
			// launchers set it. The fallback then assumes the camera was pointed at newFileClip.
			if (tempFile == null)
				tempFile = newFileClip;
			if (tempFile == null) {
				ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_cannot_retrieve);
				return;
			}
			// Decodes the image that the camera wrote into its target file.
			Bitmap bitmap = BitmapUtil.compressImage(tempFile.getAbsolutePath());
			if (bitmap == null) {
				ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_cannot_retrieve);
				return;
			}
			if(BitmapUtil.checkBitmapMinSize(bitmap))clipBitmap(activity, bitmap, callBack, newFileClip);
		}
	}

	/**
	 * 使用该方法，无需裁剪，通过{@link SelectPhotoCallBack#callBack(File, Bitmap)} 返回file和bitmap
	 * newFile 目标文件
	 */
	public static void managerActivityResultWithoutClip(final Activity activity, int requestCode, int resultCode,
			Intent data, final SelectPhotoCallBack callBack, final File newFile) {
		// No crop step here: the decoded bitmap goes straight to clipBitmapCompress, which
		// re-encodes it into newFile and calls back.
		if (resultCode == Activity.RESULT_OK && requestCode == choosePhoto) {
			Bitmap bitmap = getBitmap(activity, data, newFile);
			if(BitmapUtil.checkBitmapMinSize(bitmap))clipBitmapCompress(callBack, newFile, bitmap);
		} else if (resultCode == Activity.RESULT_OK && requestCode == takePhoto) {
			// Unlike the clipping variant there is no fallback to newFile; a missing tempFile only
			// shows the error toast.
			if (tempFile == null) {
				ToastManager.getInstance(MelvaFenApplication.getInstance()).show(R.string.image_cannot_retrieve);
				return;
			}
			Bitmap bitmap = BitmapUtil.compressImage(tempFile.getAbsolutePath());
			if(BitmapUtil.checkBitmapMinSize(bitmap))clipBitmapCompress(callBack, newFile, bitmap);
		}
	}

	/**
	 * When sex is true, both the gallery and the album rows are hidden, leaving the camera button.
	 * That button uses the front camera.
	 */
	public static void showFirstDialog(final Activity activity, final OperatePhotoCallBack callBack, final File file,
			boolean sex) {
		createFile(file);
		mDialog = new Dialog(activity, R.style.TranslateDialog);
		 View root_View =
		 LayoutInflater.from(activity).inflate(R.layout.select_first_photo_view,
		 null);
		 if(sex){
			 root_View.findViewById(R.id.choose_one_first_photo).setVisibility(View.GONE);
			 root_View.findViewById(R.id.choose_one_facebook_first_photo).setVisibility(View.GONE);
		}
		mDialog.setContentView(root_View);
		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_one_first_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				takeFrontPhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_one_first_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				choosePhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_one_facebook_first_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// No file is involved here. The album activity is started with the facebook code,
				// which neither result method in this class matches.
				Intent intent = new Intent(activity, FaceBookAlbumsActivity.class);
				activity.startActivityForResult(intent, facebook);
			}
		});
		mDialog.show();
	}

	/**
	 * Like the first dialog, but the camera button uses the plain camera, and it adds a delete row
	 * that asks for confirmation before calling callBack.onDelete.
	 */
	public static void showSecondDialog(final Activity activity, final OperatePhotoCallBack callBack, final File file) {
		createFile(file);
		mDialog = new Dialog(activity, R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_second_photo_view);

		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_one_second_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				takePhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_one_second_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				choosePhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_one_facebook_second_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				Intent intent = new Intent(activity, FaceBookAlbumsActivity.class);
				activity.startActivityForResult(intent, facebook);
			}
		});
		mDialog.findViewById(R.id.delete_second_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				// The sheet is already cancelled, so the confirmation dialog is the only thing
				// left on screen.
				final CustomSmallDialog csDialog = new CustomSmallDialog(activity,
						MelvaFenApplication.getInstance().getResources().getString(R.string.Userprofile_delete_photo_dialog));
				csDialog.setOnClickCustomListener(new CustomSmallDialog.onClickCustomListener() {
					@Override
					public void onClickOk(CustomSmallDialog cDialog) {
						// The confirmation dialog is cancelled before onDelete runs; onDelete is
						// reached only through OK, never through cancel.
						csDialog.cancel();
						callBack.onDelete();
					}

					@Override
					public void onClickCancel(CustomSmallDialog cDialog) {
						csDialog.cancel();
					}
				});
				csDialog.show();

			}
		});
		mDialog.show();
	}

	/**
	 * Same rows as the second dialog without delete; it takes no callback, so results come back
	 * only through onActivityResult.
	 */
	public static void showThirdDialog(final Activity activity, final File file) {
		createFile(file);
		mDialog = new Dialog(activity, R.style.TranslateDialog);
		mDialog.setContentView(R.layout.select_third_photo_view);

		Window w = mDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.dialog_show);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.alpha = 1.0f;
		lp.dimAmount = .5f;
		mDialog.getWindow().setAttributes(lp);
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
			}
		});
		mDialog.findViewById(R.id.take_photo_third_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				takePhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_one_third_photo).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mDialog.cancel();
				choosePhoto(activity, file);
			}
		});
		mDialog.findViewById(R.id.choose_one_facebook_third_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				Intent intent = new Intent(activity, FaceBookAlbumsActivity.class);
				activity.startActivityForResult(intent, facebook);
			}
		});
		mDialog.show();
	}

	/** 进行裁剪 */
	public static void clipBitmap(Activity activity, Bitmap src, final SelectPhotoCallBack callBack, final File newFile) {
		// The target is created before cropping so that clipBitmapCompress can open it for
		// writing.
		createFile(newFile);
		// The crop dialog gets the current state, and its confirm callback routes the cropped
		// bitmap into clipBitmapCompress with the caller's callback and file.
		ClipPictureDialog dialog = new ClipPictureDialog(activity, src, state, new ClipPictureDialog.ClipPictureCallBack() {
			@Override
			public void callBack(Bitmap src) {
				clipBitmapCompress(callBack, newFile, src);
			}
		});
		// Kept so that clipBitmapCompress can close the crop dialog once the cropped image has
		// been saved.
		tempClipDialog = dialog;
		dialog.show();
	}

	private static Dialog tempClipDialog;

	/** 裁剪后缩放 */
	public static void clipBitmapCompress(final SelectPhotoCallBack callBack, final File newFile, Bitmap bitmap) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(newFile));
			// JPEG at quality 100, so every save through here re-encodes at full quality whatever
			// the source format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			// Flushed and closed before the callback so the file is complete when the callback
			// reads it.
			bos.flush();
			bos.close();
			if (callBack != null)
				callBack.callBack(newFile, bitmap);
			// Closes the crop dialog only after the callback has run, so it stays open when saving
			// throws.
			if (tempClipDialog != null)
				tempClipDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on the failure path, where the close inside the try was never
			// reached.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 获取bitmap */
	public static Bitmap getBitmap(Activity activity, Intent data, File newFile) {

		Uri uri = null;
		if (data == null) {
			return null;
		} else {
			uri = data.getData();
			if (uri == null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Without a Uri, the only source left is a bitmap stored under the data key.
					Object object = bundle.get("data");
					if (object != null) {
						Bitmap bitmap = (Bitmap) bundle.get("data");
						BitmapUtil.saveBitmap2file(bitmap, newFile);
						 // Safe to recycle because the returned bitmap is decoded again from
						 // newFile, with orientation 0.
						 bitmap.recycle();
						return BitmapUtil.compressImage(newFile.getAbsolutePath(),0);
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		}
		ContentResolver cr = activity.getContentResolver();
		Cursor cursor_uri = null;
		// On API 10 and below every column is requested. Later versions ask only for the file path
		// and the orientation.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			cursor_uri = cr.query(uri, new String[] { "*" }, null, null, null);
		} else {
			String[] STORE_PHOTO_EXTEND = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
			cursor_uri = cr.query(uri, STORE_PHOTO_EXTEND, null, null, null);
		}
		if (cursor_uri != null) {
			// Only the first row is read; a MediaStore item Uri is expected to give one row.
			cursor_uri.moveToFirst();
			String imagePath = cursor_uri.getString(cursor_uri.getColumnIndex(MediaStore.Images.Media.DATA));
			String strOrientation = cursor_uri.getString(cursor_uri.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
			int orientation = 0;
            // A null or empty orientation counts as 0. Otherwise the value, in degrees, is passed
            // to compressImage so the bitmap is rotated upright.
            if(strOrientation != null && !"".equals(strOrientation)) {
                orientation = Integer.parseInt(strOrientation);
            }

			cursor_uri.close();
			// When MediaStore gives a path, the bitmap is decoded from the original and the
			// original bytes are copied unchanged into newFile in 1024-byte chunks. Any error is
			// logged and gives null.
			if (imagePath != null) {
				try {
					Bitmap bitmap = BitmapUtil.compressImage(imagePath,orientation);
					FileInputStream input = new FileInputStream(imagePath);
					FileOutputStream fos = new FileOutputStream(newFile);
					byte[] b = new byte[1024];
					int read;
					while ((read = input.read(b)) != -1) {
						fos.write(b, 0, read);
					}
					input.close();
					fos.close();
					return bitmap;
				} catch (Exception ex) {
					FlurryAgent.logException(ex);
					return null;
				}
			}
			// Without a path, the content is streamed into newFile and decoded from there.
			// clipBitmapCompress with a null callback then rewrites newFile as a full-quality JPEG
			// of the decoded bitmap.
			if (uri.getAuthority() != null) {
				Bitmap bm;
				FileOutputStream outPutStream = null;
				InputStream is = null;
				try {
					is = activity.getContentResolver().openInputStream(uri);
					outPutStream = new FileOutputStream(newFile);
					byte[] b = new byte[1024];
					int read;
					while ((read = is.read(b)) != -1) {
						outPutStream.write(b, 0, read);
					}
					bm = BitmapUtil.compressImage(newFile.getAbsolutePath(),orientation);
					if (bm != null)
						clipBitmapCompress(null, newFile, bm);
					return bm;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						if (outPutStream != null)
							outPutStream.close();
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Reached when the query gave no cursor, or when the stream copy threw.
		return null;
	}

	/** 创建文件 */
	public static void createFile(File file) {
		if(file == null)return;
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the target file and the bitmap that was just written into it.
	 */
	public interface SelectPhotoCallBack {
		void callBack(File newFile, Bitmap src);
	}

	/**
	 * onDelete is called from the second dialog's delete confirmation; onSetMain is not called
	 * anywhere in this class.
	 */
	public interface OperatePhotoCallBack {
		void onDelete();

		void onSetMain();
	}
	
	 /**
	  * Below API 24 a plain file Uri is returned. From 24 on, file Uris may not be shared with
	  * other apps, so a FileProvider content Uri is built instead. Its authority must match the
	  * provider declared in the manifest. The intent must already have its action and data when
	  * this is called, because that is what queryIntentActivities matches. MATCH_DEFAULT_ONLY
	  * limits the grants to activities that accept the default category.
	  */
	 public static Uri getFileUri(File new_file,Intent intent) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
	            return  Uri.fromFile(new_file);
	        } else {
	            // 7.0及以上通过FileProvider提供uri，并授权给可处理该intent的应用
	            Uri contentUri = FileProvider.getUriForFile(MelvaFenApplication.getInstance(),
	                    "com.ralrofen.melvafen.FileProvider",
	                    new_file);
	            List<ResolveInfo> resInfoList = MelvaFenApplication.getInstance().getPackageManager()
	                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	            for (ResolveInfo resolveInfo : resInfoList) {
	                String packageName = resolveInfo.activityInfo.packageName;
	                MelvaFenApplication.getInstance().grantUriPermission(packageName, contentUri,
	                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            }
	            return contentUri;
	        }
		}
}

/*
 * Lets the user replace their main profile photo with a camera shot, a gallery pick or a Facebook
 * album photo, and then uploads it. Camera and gallery both pass a CAMERA permission check in
 * UploadMainPhotoActivityPermissionsDispatcher before onClickPhoto starts the intent. Their
 * results return through onActivityResult to managerUserPhoto, which opens AvatarClipFragment in
 * content_view for cropping. An album result skips the crop and calls submit directly. Uploading
 * is two chained requests: sendHttpFile posts the image file, and on success uploadMainPhoto sets
 * the returned image id as the avatar, updates and stores the session, and finishes with the photo
 * details as the result.
 */
package com.ralrofen.melvafen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.githang.statusbar.StatusBarCompat;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.UserStatus;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UploadPhotoSuccessBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.SelectPhotoManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.BitmapUtil;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.clip.AvatarClipFragment;
import com.ralrofen.wooplusmvp.view.ClickableImageSpan;
import com.ralrofen.wooplusmvp.view.ClickableMovementMethod;

import gtq.androideventmanager.utils.PreferenceUtils;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

@RuntimePermissions
public class UploadMainPhotoActivity extends BaseActivity implements View.OnClickListener {

	private SimpleDraweeView mUploadIcon;
	private View mTakePhoto;
	private View mChoosePhoto;
	private View mFacebookPhoto;
	private View only_take_a_photo;
	/**
	 * Only one of more_type_ll and only_take_a_photo is visible, chosen in initView from the
	 * per-user delete counter.
	 */
	private View more_type_ll;
	
	/**
	 * Created lazily by showLoadingDialog or submit and shared with both request callbacks, which
	 * cancel it on error.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Replaced by showClip each time a crop starts; onBackPressed forwards back presses to it
	 * while content_view is visible.
	 */
	AvatarClipFragment avatarClipFragment;
	FragmentManager mFragmentManager;
	
	
	boolean showClip = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_main_photo);
		initView();
	}


	@Override
	protected void initStatusBar() {
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.statusbar_w_bg),false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// While showDialog is set, a back key-down is consumed here and goes to dialogViewChange,
		// so onBackPressed is not reached.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && showDialog){
			dialogViewChange(UploadMainPhotoActivity.this, false, 500);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs only once CAMERA is granted, for both capture and gallery pick. The request codes,
	 * SelectPhotoManager's takePhoto, choosePhoto and facebook, are all handled in
	 * managerUserPhoto.
	 */
	@NeedsPermission(Manifest.permission.CAMERA)
	protected void onClickPhoto(boolean take) {
		if(take){
			checkTakePhoto();
		}else{
			// The gallery pick is also given SelectPhotoManager's default file as EXTRA_OUTPUT,
			// the same file the choosePhoto case passes to getBitmap.
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, SelectPhotoManager.getFileUri(SelectPhotoManager.getDefaultFile(),intent));
			startActivityForResult(intent,
					SelectPhotoManager.choosePhoto);
		}
	}

	@OnNeverAskAgain(Manifest.permission.CAMERA)
	public void onNeverAskAgain() {
		// This asks again with request code 100; the dispatcher handles only its own code 9, so
		// this result reaches its default branch and nothing further happens.
		PermissionCheckUtil.requestPermissions(this,new String[]{Manifest.permission.CAMERA},100);
	}

	@Override
	@SuppressLint("NeedOnRequestPermissionsResult")
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result here is what lets a granted request resume onClickPhoto with the
		// take flag that was stored before the prompt.
		UploadMainPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
	}

	private void initView() {
		findViewById(R.id.cancel).setOnClickListener(this);
		mUploadIcon = (SimpleDraweeView) findViewById(R.id.upload_icon_btn);
		mTakePhoto = findViewById(R.id.take_a_photo);
		mChoosePhoto = findViewById(R.id.choose_a_photo);
		mFacebookPhoto = findViewById(R.id.choose_facebook_photo);
		more_type_ll = findViewById(R.id.more_type_ll);
		only_take_a_photo = findViewById(R.id.only_take_a_photo);

		// After the main photo has been deleted once, only the camera option is offered
		if(PreferenceUtils.getPrefInt(this,SessionBean.getSessionBean().getSession().getUser().getUser_id()+ "mp_delete_updatetime",0)<1){
			FlurryAgent.logEvent("Duration_MP_Deleted_All");
			more_type_ll.setVisibility(View.VISIBLE);
			only_take_a_photo.setVisibility(View.GONE);
		}else {
			FlurryAgent.logEvent("Duration_MP_Deleted_Camera");
			more_type_ll.setVisibility(View.GONE);
			only_take_a_photo.setVisibility(View.VISIBLE);
		}

		only_take_a_photo.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		mChoosePhoto.setOnClickListener(this);
		mFacebookPhoto.setOnClickListener(this);
		// Shows the current main photo in the preview; onDestroy passes this same view to
		// removeHeaderListenerView.
		UserInfoManager.displayMasterHead(mUploadIcon,true);

		Drawable iconLowerRight = getResources()
				.getDrawable(R.drawable.play_next_bottom_desc_question_mark);
		// The question-mark icon is sized to 20 by 20 dp, converted to pixels, before it is placed
		// in a span.
		iconLowerRight.setBounds(0, 0, SystemUtils.dipToPixel(this, 20), SystemUtils.dipToPixel(this, 20));
		ClickableImageSpan imageSpanLowerRight = new ClickableImageSpan(iconLowerRight) {

			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(UploadMainPhotoActivity.this)
				.setMessage(R.string.Miss_main_photo_description)
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						}).show();
			}

			@Override
			public void onOff(float downX, float upX) {
				
			}
		};
		SpannableString spannableLowerRight = new SpannableString("icon");
		// The span covers characters 0 to 4, which is the whole placeholder text icon, and is
		// appended after a space at the end of textView; tapping it opens a dialog with the
		// missing-main-photo description.
		spannableLowerRight.setSpan(imageSpanLowerRight, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		((TextView)findViewById(R.id.textView)).setMovementMethod(ClickableMovementMethod.getInstance());
		((TextView)findViewById(R.id.textView)).append(" ");
		((TextView)findViewById(R.id.textView)).append(spannableLowerRight);

	}

	private void checkTakePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        
		// The camera writes into SelectPhotoManager's default file. The takePhoto case in
		// managerUserPhoto reads that same path back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, SelectPhotoManager.getFileUri(SelectPhotoManager.getDefaultFile(),intent));
        intent.putExtra("camerasensortype", 2);
        startActivityForResult(intent, SelectPhotoManager.takePhoto);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.choose_a_photo:
			// The gallery button passes false and both camera buttons pass true; all three go
			// through the permission check, which may run onClickPhoto later from the permission
			// result instead of at once.
			UploadMainPhotoActivityPermissionsDispatcher.onClickPhotoWithPermissionCheck(this,false);
			break;

		case R.id.only_take_a_photo:
		case R.id.take_a_photo:
			UploadMainPhotoActivityPermissionsDispatcher.onClickPhotoWithPermissionCheck(this,true);
			break;
		case R.id.choose_facebook_photo:
			Intent intent = new Intent(UploadMainPhotoActivity.this, FaceBookAlbumsActivity.class);
			intent.putExtra("uploadmainphoto", true);
			// The album screen returns a local file path in the "file" extra, which is read for
			// request code facebook.
			startActivityForResult(intent, SelectPhotoManager.facebook);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results stop here. On this path, the RESULT_OK check for code
		// facebook in managerUserPhoto therefore always passes.
		if (resultCode != RESULT_OK)
			return;
		// Every code reaching this point has RESULT_OK, and codes other than facebook, choosePhoto
		// and takePhoto fall through managerUserPhoto without effect.
		managerUserPhoto(this, requestCode, resultCode, intent);
	}
	
	public void showClip(Bitmap bitmap,int picType) {
		// content_view is made visible before the fragment is added into it, and its visibility is
		// what onBackPressed and dismissClip test.
		findViewById(R.id.content_view).setVisibility(View.VISIBLE);
		if(mFragmentManager == null){
			mFragmentManager = getSupportFragmentManager();
		}
		
		// A new fragment is built on each call with the user's display name, the bitmap and
		// picType, which is 0 for a gallery pick and 1 for a camera shot.
		avatarClipFragment = new AvatarClipFragment(SessionBean.getSessionBean().getSession().getUser().getDisplay_name(),bitmap,picType);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.add(R.id.content_view, avatarClipFragment);
		ft.addToBackStack(null);
		// commitAllowingStateLoss lets this run from onActivityResult even after the activity
		// state has been saved, where commit would throw.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * This only hides content_view; it does not pop the fragment from the back stack.
	 */
	public void dismissClip(){
		if(findViewById(R.id.content_view).getVisibility() == View.VISIBLE){
			findViewById(R.id.content_view).setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
		
		// While the crop screen is shown, back goes to the fragment's back method and the activity
		// stays open.
		if(findViewById(R.id.content_view).getVisibility() == View.VISIBLE){
			if(avatarClipFragment!=null){
				avatarClipFragment.back();
			}
		}
		else{
			super.onBackPressed();
		}
	}
	
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	public void managerUserPhoto(final Activity activity, int requestCode, int resultCode, Intent intent) {
		// The facebook case checks RESULT_OK itself, while the choosePhoto and takePhoto cases
		// rely on onActivityResult having checked it.
		if((SelectPhotoManager.facebook == requestCode) && (resultCode == RESULT_OK)){
			final String fileName = intent.getStringExtra("file");

			// The file path is loaded through BitmapUtils into a throwaway View only to obtain a
			// Bitmap; if loading fails, nothing happens and no dialog appears.
			BitmapUtils.getInstance(this).display(new View(this), fileName, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {}

				@Override
				public void onLoadCompleted(View container, String uri, final Bitmap bitmap, final BitmapDisplayConfig config, BitmapLoadFrom from) {
					File file = new File(fileName);
					PhotoObjectsBean bean = new PhotoObjectsBean();
					bean.setUrl(fileName);
					bean.setBitmap(bitmap);
					// The album photo is uploaded at once without the crop step, with the bitmap
					// also kept in the bean.
					submit(bean, file, bitmap);
				}
			});
		}
		else if (requestCode == SelectPhotoManager.choosePhoto) {
			Bitmap bitmap = SelectPhotoManager.getBitmap(activity,intent,SelectPhotoManager.getDefaultFile());
			showClip(bitmap,0);
		} else if (requestCode == SelectPhotoManager.takePhoto) {

			// The camera wrote to the default file, so the bitmap is read back from that path and
			// compressed before the crop screen opens.
			Bitmap bitmap = BitmapUtil.compressImage(SelectPhotoManager.getDefaultFile().getAbsolutePath());
			showClip(bitmap,1);
		}
	}

	public void submit(final PhotoObjectsBean bean, final File file, final Bitmap bitmap) {

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		// The dialog is shown only when it is not already showing, so repeated submits reuse one
		// dialog.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		sendHttpFile(bean, file, bitmap);
	}
	
	private void sendHttpFile(final PhotoObjectsBean bean, final File file, final Bitmap bitmap) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		// The multipart body carries the token, the image file sent as image/jpeg, and the face
		// count from Utils.getFaceNum for the bitmap, sent as text.
		params.addBodyParameter("image", file, "image/jpeg");
		params.addBodyParameter("face_number", Utils.getFaceNum(bitmap)+"");
		HttpFactroy.HttpRequestFactroy(HttpConstant.image, params, new RequestAutoErrorCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				UploadPhotoSuccessBean bean1 = JSON.parseObject(json, UploadPhotoSuccessBean.class);

				// The server's image id, pid, status and url replace the bean's fields, so the url
				// changes from the local path to the uploaded one.
				bean.setImage_id(bean1.getImage().getImage_id());
				bean.setPid(bean1.getImage().getPid());
				bean.setStatus(bean1.getImage().getStatus());
				bean.setUrl(bean1.getImage().getUrl());

				// The same bitmap is cached under five keys: the thumbnail and small variants of
				// the master photo url, and the new url with its small and thumbnail variants.
				// Views asking for any of these get the local bitmap.
				BitmapUtils.getInstance(UploadMainPhotoActivity.this).addBitmapToCache(UploadMainPhotoActivity.this
						, Utils.getThumbnailPhotoUrlSelf(Utils.getMasterPhotoUrl()), bitmap);

				BitmapUtils.getInstance(UploadMainPhotoActivity.this).addBitmapToCache(UploadMainPhotoActivity.this
						, Utils.getSmallPhotoUrlSelf(Utils.getMasterPhotoUrl()), bitmap);

				BitmapUtils.getInstance(UploadMainPhotoActivity.this).addBitmapToCache(UploadMainPhotoActivity.this
						, bean.getUrl(), bitmap);

				BitmapUtils.getInstance(UploadMainPhotoActivity.this).addBitmapToCache(UploadMainPhotoActivity.this
						, Utils.getALiYunSmallPhotoUrl(bean.getUrl()), bitmap);

				BitmapUtils.getInstance(UploadMainPhotoActivity.this).addBitmapToCache(UploadMainPhotoActivity.this
						, Utils.getALiYunThumbnailPhotoUrl(bean.getUrl()), bitmap);
				com.ralrofen.melvafen.utils.PreferenceUtils.setPrefBoolean(MelvaFenApplication.getInstance(), "reTake",false);
				// The avatar request needs the image id copied above, so it runs only after this
				// upload succeeds.
				uploadMainPhoto(bean);
			}

			@Override
			public void onError(@NonNull ErrorBean bean) {
				super.onError(bean);
				// On failure the dialog is cancelled and the screen stays open for another try.
				loadingDialog.cancel();
			}
		});
	}
	
	private void uploadMainPhoto(final PhotoObjectsBean bean) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
		params.addBodyParameter("image_id", bean.getImage_id());
		HttpFactroy.HttpRequestFactroy(HttpConstant.user_avatar, params, new RequestAutoErrorCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				String user_id = SessionBean.getSessionBean().getSession().getUser().getUser_id();
				// mp_is_delete marks that the main photo was deleted; the first successful upload
				// after that clears the flag and raises the delete counter, for example from 0 to
				// 1, so initView then offers only the camera.
				if(PreferenceUtils.getPrefBoolean(UploadMainPhotoActivity.this,user_id+"mp_is_delete",false)){
					PreferenceUtils.setPrefBoolean(UploadMainPhotoActivity.this,user_id+ "mp_is_delete",false);
					int delete_updatetime = PreferenceUtils.getPrefInt(UploadMainPhotoActivity.this,user_id+ "mp_delete_updatetime",0)+1;
					PreferenceUtils.setPrefInt(UploadMainPhotoActivity.this,user_id+ "mp_delete_updatetime",delete_updatetime);
				}

				// The session user gets Normal status and the new url, and the session is stored
				// before the cache and header views are updated.
				SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.Normal);
				SessionBean.getSessionBean().getSession().getUser().setPhoto_url(bean.getUrl());
				SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
				BitmapUtil.addMasterToCache(bean.getUrl(), bean.getBitmap());
				UserInfoManager.notifyHeaderView(false);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("avatar_url", bean.getUrl());
				bundle.putString("avatar_imageid", bean.getImage_id());
				bundle.putString("avatar_pid", bean.getPid());
				bundle.putInt("avatar_mainphoto", bean.getIs_mainphoto());
				bundle.putInt("avatar_status", bean.getStatus());
				intent.putExtras(bundle);
				// The caller receives the new photo's url, ids, main-photo flag and status as
				// extras along with RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onError(@NonNull ErrorBean bean) {
				super.onError(bean);
				loadingDialog.cancel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view passed to displayMasterHead in initView is handed to removeHeaderListenerView
		// once the activity is destroyed.
		UserInfoManager.removeHeaderListenerView(mUploadIcon);
	}
	
}

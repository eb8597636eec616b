/*
 * Lets the user pick a Facebook album as a source for a photo. A valid current access token loads
 * albums at once; otherwise a read-permission login runs first and loads them on success. Each
 * album from /me/albums triggers its own request for the album's photos. A row is added for each
 * photo whose id matches the album's cover photo. Tapping a row opens FaceBookPhotosActivity with
 * that album's photos. A "file" path returned from there is passed back to this screen's caller.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.FacebookAlbumsBean;
import com.ralrofen.melvafen.bean.FacebookPhotosBean;
import com.ralrofen.melvafen.customview.CustomPhotoIconView;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class FaceBookAlbumsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	CallbackManager mCallbackManager;
	/**
	 * Read from the intent and passed unchanged to every FaceBookPhotosActivity launch.
	 */
	boolean uploadMainPhoto = false;
	private TextView mTitle;
	private ImageButton mSubmitView;

	private LinearLayout mAlbumsContainer;
	private View mNoPhotosView;
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Facebook setup starts before the layout is set. The views its callbacks fill are looked
		// up by initView later in this same onCreate.
		uploadMainPhoto = getIntent().getBooleanExtra(
				"uploadmainphoto", false);
		initFacebook();
		setContentView(R.layout.activity_facebook_albums);
		initView();
	}

	private void initParams(AccessToken currentAccessToken) {
		openfacebookAlbum(currentAccessToken);
	}

	private void openfacebookAlbum(AccessToken currentAccessToken) {
		Bundle params = new Bundle();
		// Only cover_photo, picture, name and count are requested per album. These are the fields
		// the row uses, plus the cover id needed for matching.
		params.putString("fields", "cover_photo,picture,name,count");
		GraphRequest request = GraphRequest.newGraphPathRequest(
				currentAccessToken, "/me/albums",
				new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse response) {
						initFacebookJson(response);
					}
				});
		request.setParameters(params);
		request.executeAsync();
		
	}

	private void initView() {
		mTitle = (TextView)findViewById(R.id.title);
		mSubmitView = (ImageButton)findViewById(R.id.submit_btn);
		mAlbumsContainer = (LinearLayout)findViewById(R.id.album_container_ll);
		mNoPhotosView = findViewById(R.id.no_photos_view);
		mScrollView = (ScrollView)findViewById(R.id.album_scrollview);
		
		mSubmitView.setVisibility(View.GONE);
		mTitle.setText(R.string.FACEBOOK_ALBUMS);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	private void initFacebookJson(GraphResponse response) {
		// A response without a JSON object starts LoginActivity in a new task from the application
		// context, then finishes all activities.
		if(response.getJSONObject() != null){
			FacebookAlbumsBean facebookAlbumsBean = JSON.parseObject(response
					.getJSONObject().toString(), FacebookAlbumsBean.class);
			List<FacebookAlbumsBean.DataBeanX> list = facebookAlbumsBean.getData();
			// Each album starts a separate asynchronous request, so rows are appended in the order
			// those responses complete, not in list order.
			if(list != null && list.size() > 0){
				for (FacebookAlbumsBean.DataBeanX dataBeanX : list) {
					initEachFacebookAlbum(dataBeanX);
				}
			}else{
				//显示空相册
				mNoPhotosView.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
			}
		}else{
			Intent intent=new Intent(MelvaFenApplication.getInstance(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MelvaFenApplication.getInstance().startActivity(intent);
            MelvaFenApplication.getInstance().finishAllActivity();
		}
		
	
		
		
		
		
	
	}

	private void initEachFacebookAlbum(final FacebookAlbumsBean.DataBeanX page) {
		Bundle param = new Bundle();
		// Asks for the album's photos with their images. It uses the current access token, which
		// after a fresh login is the one just granted.
		param.putString("fields", "photos{images}");
		GraphRequest request = GraphRequest.newGraphPathRequest(
				AccessToken.getCurrentAccessToken(), "/" + page.getId(),
				new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse response) {
						initFacebookEachAlbumJson(page, response);
					}
				});
		request.setParameters(param);
		request.executeAsync();
	}

	private void initFacebookEachAlbumJson(FacebookAlbumsBean.DataBeanX dataBeanX, GraphResponse response) {
		// A null response or a response without JSON skips this album silently, so it gets no row.
		if(response==null){
			return;
		}
		if(response.getJSONObject()==null){
			return;
		}
		FacebookPhotosBean facebookPhotosBean = JSON.parseObject(response
				.getJSONObject().toString(), FacebookPhotosBean.class);
		if (facebookPhotosBean != null) {
			if (facebookPhotosBean.getPhotos() != null) {
				List<FacebookPhotosBean.PhotosBean.DataBean> list = facebookPhotosBean.getPhotos().getData();
				// Every photo is compared with the album's cover. For an album of 4 photos whose
				// cover is the third, one row is added, on the third iteration.
				for (FacebookPhotosBean.PhotosBean.DataBean dataBean : list) {
					initFacebookAlbumParams(dataBeanX, facebookPhotosBean, dataBean);
				}
			}

		}

	
	
	}

	private void initFacebookAlbumParams(final FacebookAlbumsBean.DataBeanX dataBeanX,
			final FacebookPhotosBean facebookPhotosBean, final FacebookPhotosBean.PhotosBean.DataBean pictureBean) {
		// A row needs the album, its cover photo, the photo and the photo id all to be non-null,
		// and the cover id to equal the photo id.
		if(dataBeanX != null){
			if(dataBeanX.getCover_photo()!=null){		
				if(pictureBean!=null){
					if(pictureBean.getId()!=null){
						if(dataBeanX.getCover_photo().getId().equals(pictureBean.getId())){							
							CustomPhotoIconView customPhotoIconView = new CustomPhotoIconView(this);
							customPhotoIconView.setBackgroundResource(R.drawable.select_item_color);
							customPhotoIconView.setUpText(dataBeanX.getName());
							customPhotoIconView.setDownText(dataBeanX.getCount()+"");
							// The row shows the album name, the count as text and the album's own
							// picture URL, not the images of the matched photo.
							customPhotoIconView.setLefPhoto(dataBeanX.getPicture().getData().getUrl());
							customPhotoIconView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											FaceBookAlbumsActivity.this,
											FaceBookPhotosActivity.class);
									// The whole photos result for this album is attached, and the
									// launch uses request code 3.
									intent.putExtra(
											"FacebookPhotos",
											facebookPhotosBean);
									intent.putExtra(
											"uploadmainphoto",
											uploadMainPhoto);
									FaceBookAlbumsActivity.this
											.startActivityForResult(intent, 3);
								}
							});
							mAlbumsContainer.addView(customPhotoIconView);	
						}
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The result is forwarded first so that a login started by initFacebook reaches its
		// FacebookCallback. mCallbackManager is null when a valid token already existed.
		if (mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, intent);
		}
		// The request code is not checked. Any OK result with a non-empty "file" is returned to
		// the caller under the same key and closes this screen.
		if (RESULT_OK == resultCode) {
			String fiePath = intent.getStringExtra("file");					
		
		
			if(!Utils.isEmpty(fiePath)){
				

				Intent intentPhoto = new Intent();
				intentPhoto.putExtra("file", fiePath);
				setResult(RESULT_OK, intentPhoto);
				finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void initFacebook() {
		// A token counts only when present and not expired. An expired token goes through the
		// login path.
		boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null ? false
				: !AccessToken.getCurrentAccessToken().isExpired();
		if (isLoggedIn) {
			initParams(AccessToken.getCurrentAccessToken());
		} else {
			// Without a usable token, a callback manager is created and registered before login
			// starts. Success loads albums with the new token, cancel does nothing, and errors are
			// logged through FlurryAgent.
			mCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mCallbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							initParams(loginResult.getAccessToken());
						}

						@Override
						public void onCancel() {
							
						}

						@Override
						public void onError(FacebookException e) {
						FlurryAgent.logException(e);
						}
					});
			LoginManager
					.getInstance()
					.logInWithReadPermissions(
							this,
							Arrays.asList("public_profile", "user_photos"));

		}
	}
}

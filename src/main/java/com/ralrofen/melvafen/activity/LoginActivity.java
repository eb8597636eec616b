/*
 * Shows a sign-in screen with a four-page swipeable guide, signs the user in through the Facebook
 * SDK and exchanges the access token with the app's server. onCreate registers the Facebook
 * callback before building the views and guide, and then initData reads the launch intent to
 * either start Facebook login at once or show an error tip. The login button and the SDK success
 * callback both lead to requestData. It fetches profile fields with a Graph "me" request, copies
 * them into the shared FacebookBean and posts the token to the fblogin endpoint. A session
 * response opens DispatcherActivity; error codes lead to registration or an error dialog, and
 * reShowLogin restores the button.
 */
package com.ralrofen.melvafen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.FacebookBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.customview.CircleIndicator2;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.ScammerManager;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.transformer.RotateDownPageTransformer;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.widget.ViewPagerCompat;

import gtq.androideventmanager.AndroidEventManager;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "LoginActivity";
	/**登录方式标志，1为手动登录，0为重启后自动登录**/
	private int isAutoRestart = 1;
	
	/**
	 * Profile values taken from the Graph response in requestData. Each is assigned only when its
	 * key is present, so a value from an earlier response stays when a later response lacks that
	 * key.
	 */
	private String facebook_id;
	private String is_silhouette;
	private String name;
	private String birthday;
	private String email;
	private String url;
	private String first_name;
	private String gender;

	
	private View mLoginBtn;
	private View mLoginIconView;
	private TextView mLoginTextView;

	private View mSignUpWithEmail;
	private View mSignInWithEmail;
	private TextView mVersion;
	TextView terms;
	TextView privacy;
	private ViewPagerCompat viewPager;
	/**
	 * Guide pages, added once in initGuide. The adapter indexes this list directly by position, so
	 * the page count is always its size.
	 */
	private List<View> viewList = new ArrayList<View>();
	private CircleIndicator2 circleIndicator;
	/**
	 * Tip for errors passed in the intent; initData replaces it only when no tip is currently
	 * showing.
	 */
	private CustomTipsDialog dialog = null;

	/**
	 * Created in initFacebook. onActivityResult forwards results to it, which is how the
	 * LoginManager callback receives the login outcome.
	 */
	CallbackManager mCallbackManager;

	@SuppressLint("CallNeedsPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);

		// initFacebook runs first so the callback is registered before initData may start an
		// automatic login. initView must come before initData, which writes to mVersion.
		initFacebook(savedInstanceState);
		initView();
		initGuide();
		initData();
	}

	private void initGuide() {
		// instantiateItem adds the stored view itself and returns it as the page key, which is why
		// isViewFromObject compares by identity and destroyItem removes that same view.
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(viewList.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				// The default keeps every page at its position, so the pager does not rebuild
				// pages on a data change.
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}
		};
		// The pages are added before setAdapter below, so the pager sees all four on its first
		// layout.
		viewList.add(LayoutInflater.from(this).inflate(R.layout.guide1, null));
		viewList.add(LayoutInflater.from(this).inflate(R.layout.guide2, null));
		viewList.add(LayoutInflater.from(this).inflate(R.layout.guide3, null));
		viewList.add(LayoutInflater.from(this).inflate(R.layout.guide4, null));

		viewPager = (ViewPagerCompat) findViewById(R.id.viewpager);
		viewPager.setPageTransformer(true, new RotateDownPageTransformer());
		viewPager.setAdapter(adapter);
		circleIndicator = (CircleIndicator2) findViewById(R.id.indicator);
		circleIndicator.setViewPager(viewPager);
	}

	private void initData() {
		if(getIntent()!=null){
			Intent intent = getIntent();
			// An extra restart of 0 marks an automatic relogin: the manual flag sent to the server
			// becomes 0 and Facebook login starts without a tap. With the default of 1, the
			// error_code checks run instead.
			if(intent.getIntExtra("restart", 1)==0){
				isAutoRestart = 0;
				loginFacebook();
			}else if(403 == getIntent().getIntExtra("error_code", 0)){
					if(dialog == null || !dialog.isShowing()){
					dialog = new CustomTipsDialog(this);
					dialog.setContentText(getResources().getString(R.string.error_account_was_logged_in) + " " + TimeUtils.getMomentsHourTime(System.currentTimeMillis()));
					dialog.show();	
				}
			}else if(401 == getIntent().getIntExtra("error_code", 0)){
				// For 401, 400 and 601 the tip shows the intent's error_msg, and nothing is shown
				// when that is empty. Any other code, or none (default 0), shows no tip.
				if(dialog == null || !dialog.isShowing()){
					String error_msg = getIntent().getStringExtra("error_msg");
					if(!Utils.isEmpty(error_msg)){
						dialog = new CustomTipsDialog(this);
						dialog.setContentText(error_msg);
						dialog.show();
					}
				}
			}else if(400 == getIntent().getIntExtra("error_code", 0)){
				if(dialog == null || !dialog.isShowing()){
					String error_msg = getIntent().getStringExtra("error_msg");
					if(!Utils.isEmpty(error_msg)){
						dialog = new CustomTipsDialog(this);
						dialog.setContentText(error_msg);
						dialog.show();
					}
				}
			}else if(601 == getIntent().getIntExtra("error_code", 0)){
				if(dialog == null || !dialog.isShowing()){
					String error_msg = getIntent().getStringExtra("error_msg");
					if(!Utils.isEmpty(error_msg)){
						dialog = new CustomTipsDialog(this);
						dialog.setContentText(error_msg);
						dialog.show();
					}
				}
			}
		}

		// Utils.is58 and is203 choose which URL and SSL file name resources are printed in the
		// version label; otherwise the label is hidden.
		if (Utils.is58()) {
			mVersion.setVisibility(View.VISIBLE);
			mVersion.setText("58\n\n" + getResources().getString(R.string.http_url_58) + "\n\n" + getResources().getString(R.string.ssl_file_name_58));
		} else if (Utils.is203()) {
			mVersion.setVisibility(View.VISIBLE);
			mVersion.setText("203\n\n" + getResources().getString(R.string.http_url_203) + "\n\n" + getResources().getString(R.string.ssl_file_name_203));
		} else {
			mVersion.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 退出融云
		if(SessionBean.getSessionBean()!= null){
			if(SessionBean.getSessionBean().getSession().isRong()){
				RongIM.getInstance().logout();
			}
		}
		// Runs on each resume, before any tap reaches the showWarningDialog checks in onClick.
		ScammerManager.checkSignUpPermission();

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding lets the Facebook SDK deliver the login result to the callback registered in
		// initFacebook.
		if(null != mCallbackManager) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		super .onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
	}

	private void initView() {		
		mLoginBtn = findViewById(R.id.login_btn);
		mLoginIconView = findViewById(R.id.login_icon_view);
		mLoginTextView = (TextView) findViewById(R.id.login_wording_tv);

		mSignUpWithEmail = findViewById(R.id.sign_up_with_email);
		mSignInWithEmail = findViewById(R.id.sign_in);
		mVersion = (TextView) findViewById(R.id.version);
		
		terms = (TextView) findViewById(R.id.terms);
		privacy = (TextView) findViewById(R.id.privacy);
		// setFlags replaces the whole flag set with underline only, so anti-aliasing is switched
		// back on in the next line.
		terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		terms.getPaint().setAntiAlias(true);
		privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacy.getPaint().setAntiAlias(true);
		terms.setOnClickListener(this);
		privacy.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mSignUpWithEmail.setOnClickListener(this);
		mSignInWithEmail.setOnClickListener(this);
	}
	
	private void initFacebook(Bundle savedInstanceState) {
		// The new manager is registered with the singleton LoginManager. On success the token goes
		// straight to requestData; cancel leaves the screen unchanged, and errors are only logged
		// to FlurryAgent.
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager,  
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						requestData(loginResult.getAccessToken());
					}
					@Override
					public void onCancel() {
					}
					@Override
					public void onError(FacebookException exception) {
						FlurryAgent.logException(exception);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.login_btn:
				// When showWarningDialog returns true the tap is consumed and no login starts. The
				// email sign-in button has no such check.
				if (ScammerManager.showWarningDialog(LoginActivity.this, null)) {
					return;
				}
				isAutoRestart = 1;
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				// A cached, unexpired token skips the Facebook dialog: for example, a token still
				// valid from an earlier login goes straight to requestData.
				boolean loggedIn = accessToken != null && !accessToken.isExpired(); 
				// 为了免去多次调用Facebook登录和接口返回登录的问题
				// 1:未曾登录过，2:登录过
				// 如果是1，调用loginFacebook(), 如果是2，直接接口返回
				if(loggedIn){
					requestData(accessToken);
				}else{
					loginFacebook();
				}
				return;
			case R.id.terms:
				Intent terms_intent = new Intent(this, TermsActivity.class);
				startActivity(terms_intent);
				return;
			case R.id.privacy:
				Intent privacy_intent = new Intent(this, PrivacyActivity.class);
				startActivity(privacy_intent);
				return;
			case R.id.sign_up_with_email:
				if (ScammerManager.showWarningDialog(LoginActivity.this, null)) {
					return;
				}
				Intent sign_up_with_email_intent = new Intent(this, RegisterActivity.class);
				// Register type 3 is used for email sign-up. The error path in requestData opens
				// the same activity with 2 for code 413 and 1 for code 400.
				sign_up_with_email_intent.putExtra("intent_register_type", 3);
				startActivity(sign_up_with_email_intent);
				return;
			case R.id.sign_in:
				Intent signInIntent = new Intent(this, LoginWithEmailActivity.class);
				startActivity(signInIntent);
				return;
		}
	}
	
	//登录Facebook
	private void loginFacebook(){
		// The result returns through onActivityResult to the callback registered in initFacebook.
		LoginManager.getInstance().logInWithReadPermissions(this, 
				Arrays.asList("public_profile", "email", "user_birthday", "user_photos", "user_friends", "user_gender"));
	}
	
	private void requestData(AccessToken accessToken){
		// Puts the button into its logging-in state; reShowLogin undoes this when the Graph
		// response is missing or the server returns an error.
		mLoginIconView.setVisibility(View.GONE);
		mLoginTextView.setText(R.string.Homepage_Logging_in);
		mLoginTextView.setGravity(Gravity.CENTER);
		
		Bundle parameters = new Bundle();
		// Fields asked of the Graph me request; any field not returned is simply not assigned
		// below.
		parameters.putString("fields", "id,first_name,name,picture,email,birthday,gender");

		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// Without response JSON the login stops and the button is restored, so no server
				// call is made.
				if(null == response || null == response.getJSONObject()){
					reShowLogin();
					return;
				}
				try {
					// Each check is a key lookup, so a field is read only when its key is present.
					// A getString that still throws JSONException skips every later field and all
					// bean setters below.
					if(object.has("id")){
						facebook_id = object.getString("id");
					}
					if(object.has("name")){
						name = object.getString("name");
					}
					if(object.has("first_name")){
						first_name = object.getString("first_name");
					}
					if(object.has("email")){
						email = object.getString("email");
					}
					if(object.has("gender")){
						gender = object.getString("gender");
					}
					if(object.has("birthday")){
						birthday = object.getString("birthday");
					}
					// picture holds a data object. A missing picture or data leaves url and
					// is_silhouette at their earlier values.
					JSONObject pictureData = object.has("picture") ? object.getJSONObject("picture").optJSONObject("data") : null;
					if(pictureData != null && pictureData.has("url")){
						url = pictureData.getString("url");
					}
					if(pictureData != null && pictureData.has("is_silhouette")){
						is_silhouette = pictureData.getString("is_silhouette");
					}
					FacebookBean.getFacebookBean().setFacebook_id(facebook_id);
					// The bean's name takes first_name rather than the full name value.
					FacebookBean.getFacebookBean().setName(first_name);
					FacebookBean.getFacebookBean().setPicture(url);
					FacebookBean.getFacebookBean().setIs_silhouette(is_silhouette);
					FacebookBean.getFacebookBean().setEmail(email);
					FacebookBean.getFacebookBean().setBirthday(birthday);
					FacebookBean.getFacebookBean().setGender(gender);
					FacebookBean.getFacebookBean().setFacebook_token(accessToken.getToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The server call goes ahead even after a JSONException, because only the profile
				// copying sits inside the try block.
				RequestParams params = new RequestParams();
				params.addBodyParameter("access_token", accessToken.getToken());
				/**1为手动登录，0为重启后自动登录**/
				params.addBodyParameter("manual", isAutoRestart == 1 ? "1" : "0");
				HttpFactroy.HttpRequestFactroy(HttpConstant.fblogin, params, new RequestCustomCallBack<String>(LoginActivity.this) {
					// Returning false leaves this callback alone to decide how each error is
					// shown.
					@Override
					public boolean autoShowError() {
						return false;
					}

					@Override
					public void onSuccess(String result) {
						// Records sign-in type 2, then parses the session from the body, saves it
						// to preferences and sets it as the in-memory SessionBean.
						SignInTypePreferences.storeSignType(new SignInTypeBean(
								2, null, null));
						SessionBean sessionBean = JSON.parseObject(result, SessionBean.class);
						SessionPreferences.storeSession(MelvaFenApplication.getInstance(), sessionBean);
						SessionBean.setSessionBean(sessionBean);
						// Pushed after setSessionBean, so getUserId and getUserCreatAt read the
						// new session.
						AndroidEventManager.getInstance().pushEvent(EventCode.Check_Egg_User_Recommen,
								SessionBean.getUserId(), SessionBean.getUserCreatAt());

						RongYunManager.clearCardsAndMomentsData();
						Intent intent = new Intent(LoginActivity.this, DispatcherActivity.class);
						// CLEAR_TOP removes any activities above DispatcherActivity if it is
						// already in the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						FlurryAgent.logEvent("Login_Facebook_Success");
						FlurryAgent.logEvent("Login_Success");

						// Cleared after a successful Facebook login.
						PreferenceUtils.setAppPrefBoolean(
								MelvaFenApplication.getInstance(), "need_relogin_for_devicetoken",
								false);

					}

					@Override
					public void onError(@NonNull ErrorBean errorMsg) {
						// The button is restored first for every code. Codes 413 and 400 start
						// RegisterActivity from the application context, which needs
						// FLAG_ACTIVITY_NEW_TASK. Code 401 passes 5000L to showMessage, and other
						// codes use its default form.
						reShowLogin();
						if ("413".equals(errorMsg.getCode())) {
							Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("intent_register_type", 2);
							MelvaFenApplication.getInstance().startActivity(intent);
							FlurryAgent.logEvent("NewAccountBinding_Start_Facebook");
						} else if ("400".equals(errorMsg.getCode())) {
							Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("intent_register_type", 1);
							MelvaFenApplication.getInstance().startActivity(intent);
						} else if ("401".equals(errorMsg.getCode())) {
							ErrorDialog.showMessage(LoginActivity.this, errorMsg.getErrorMsg(), 5000L);
						} else {
							ErrorDialog.showMessage(LoginActivity.this, errorMsg.getErrorMsg());
						}
					}
				}, false);			
			}
		});

		// The fields are attached and the request is sent asynchronously; onCompleted above runs
		// when the Graph response arrives.
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	* 描述：FB登陆按钮重新显示。
	*
	*/
	public void reShowLogin(){
		// Only the icon and text are restored; the centered gravity set in requestData stays.
		mLoginIconView.setVisibility(View.VISIBLE);
		mLoginTextView.setText(R.string.Homepage_Connect_with_Facebook);
	}
	
	@Override
	protected void initStatusBar() {
	}
}

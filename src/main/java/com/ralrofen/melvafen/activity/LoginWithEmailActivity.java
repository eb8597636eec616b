/*
 * Runs an email-and-password sign-in screen. init wires the views and listeners and pre-fills the
 * email from the launching intent or from a stored sign-in of type 1, and text watchers keep the
 * submit button enabled only while both fields hold text. Tapping the button checks the email
 * format and a six-character password minimum, then posts the email and a hashed password to the
 * login endpoint. Success stores the session and sign-in type and restarts at DispatcherActivity,
 * while error code 413 hands off to RegisterActivity. Keyboard show and hide, inferred from layout
 * resize callbacks, fade m_view and step mPropertiesView's top margin in 5 ms ticks, with isTop
 * and isNormal keeping the two step loops from running together.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.githang.statusbar.StatusBarCompat;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.event.EventCode;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.AutoCompleteBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.SignInTypeBean;
import com.ralrofen.melvafen.customview.EmailAutoCompleteTextView;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.rongyun.RongYunManager;
import com.ralrofen.melvafen.sharedpreferences.CardsFilterPreferences;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.sharedpreferences.SignInTypePreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.AndroidEventManager;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class LoginWithEmailActivity extends BaseActivity implements View.OnClickListener, SoftKeyLinearLayout.OnResizeListener {
	TextInputLayout email_textinputlayout, pass_textinputlayout;
	private EmailAutoCompleteTextView email_editText;
	private EditText pass_editText;
	TextView btn;	
	TextView  pass_top, email_top;
	private TextView mForgotPasswordView;
	private SoftKeyLinearLayout softKeyLinearLayout;
	View mPropertiesView, m_view;
	/**
	 * Resting top margin of mPropertiesView, 110 dp converted to pixels; animationToNormal stops
	 * stepping once the margin reaches it and snaps the margin to exactly this value.
	 */
	private int properties_topmargin=SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 110);
	/**
	 * isTop is set while the upward margin loop is running and isNormal while the downward loop
	 * runs. animationToTop will not start while isNormal is set, and animationToNormal cancels any
	 * pending upward steps.
	 */
	private boolean isTop=false, isNormal=false;
	/**
	 * Carries only the margin-step runnables, so removeCallbacksAndMessages(null) in
	 * animationToNormal clears them without touching the delayed focus posts that init puts on the
	 * application handler.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent("Login_Email_Input");
		setContentView(R.layout.activity_sign_in_with_email);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.text_blue),false);
		init();
	}
	/**
	 * Only checks that both fields are non-empty, and restyles the button to match. Email format
	 * and password length are checked later in onClick. Both fields' afterTextChanged call this,
	 * so the button follows every edit.
	 */
	private void dataUpload() {
		if( !TextUtils.isEmpty(email_editText.getText().toString()) && !TextUtils.isEmpty(pass_editText.getText().toString())){
			btn.setClickable(true);
			btn.setBackgroundResource(R.drawable.primary_btn_bg);
		}else{
			btn.setClickable(false);
			btn.setBackgroundResource(R.drawable.register_btn_nocheckable);
		}
	}
	

	private void init() {
		((TextView)findViewById(R.id.back_desc_textview)).setText("");
		email_textinputlayout = (TextInputLayout) $(R.id.email_textinputlayout);
		email_editText = (EmailAutoCompleteTextView) $(R.id.email_editText);
		pass_textinputlayout = (TextInputLayout) $(R.id.pass_textinputlayout);
		pass_editText = (EditText) $(R.id.pass_editText);
		btn = (TextView) $(R.id.btn);
		 mPropertiesView=(View)$(R.id.properties);
		 m_view=(View)$(R.id.m_view);
		 softKeyLinearLayout=(SoftKeyLinearLayout)$(R.id.softKey_viewgroup);
		 pass_top=(TextView)$(R.id.pass_top);
		 email_top=(TextView)$(R.id.email_top);
		mForgotPasswordView = (TextView)findViewById(R.id.forgot_password);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		btn.setOnClickListener(this);
		mForgotPasswordView.setOnClickListener(this);
		softKeyLinearLayout.setOnResizeListener(this);
		// An "intent_email" extra takes priority; otherwise a stored sign-in of type 1 supplies
		// the last email. Type 1 is the value onSuccess stores after an email login.
		String email = null;


		if (getIntent()!=null&&getIntent().getStringExtra("intent_email")!=null){
			email = getIntent().getStringExtra("intent_email");
		}
		else {
			SignInTypeBean signInTypeBean = SignInTypePreferences.fetchSignType();
			if (signInTypeBean != null && 1 == signInTypeBean.getType()) {
				email = signInTypeBean.getEmail();
			}
		}
		if (!TextUtils.isEmpty(email)){
			email_editText.setText(email);
			// With a known email, the input layout is swapped for a grey label showing it. After
			// 500 ms, focus moves to the password field with the keyboard shown, and at 1000 ms
			// the label is hidden and the input layout comes back.
			email_textinputlayout.setVisibility(View.GONE);
			findViewById(R.id.email_gary_top).setVisibility(View.VISIBLE);
			findViewById(R.id.email_gart_text).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.email_gart_text)).setText(email);
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					pass_editText.requestFocus();
					ScreenUtils.showSoftKeyboard(LoginWithEmailActivity.this);
				}
			}, 500);

			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.email_gary_top).setVisibility(View.GONE);
					findViewById(R.id.email_gart_text).setVisibility(View.GONE);
					email_textinputlayout.setVisibility(View.VISIBLE);
				}
			},1000);
		}else{
			// With no email, the email field gets focus and the keyboard after a 50 ms post rather
			// than immediately.
			MelvaFenApplication.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					email_editText.requestFocus();
					ScreenUtils.showSoftKeyboard(LoginWithEmailActivity.this);
				}
			}, 50);
		}
		email_textinputlayout.setHint(getString(R.string.Email));
		pass_textinputlayout.setHint(getString(R.string.Password));
		
		email_editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				
				// The suggestion list depends on whether "@" is the last character. For "bob@",
				// indexOf is 3 and length-1 is 3, so the suggest list is used. For "bob@x", 3 is
				// not 4, so the more list is used.
				if(s != null && s.toString().indexOf("@") == (s.toString().length() - 1)){
					email_editText.setAdapterString(AutoCompleteBean.getAutoCompleteBean().getSuggest());
					email_editText.setDropDownVerticalOffset(-SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 10));
				}else{
					email_editText.setAdapterString(AutoCompleteBean.getAutoCompleteBean().getMore());
					email_editText.setDropDownVerticalOffset(-SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 10));
				}
				String editable = s.toString();
				  
		        // Spaces are stripped by writing the text back, which fires this watcher again
		        // with space-free text, so the rewrite happens once. The cursor is clamped to the
		        // new length: for "a b" with the cursor at 3, the text becomes "ab" with the
		        // cursor at 2.
		        String str = editable.replaceAll(" ", "");
		        if (!editable.equals(str)) {
		            int index = email_editText.getSelectionEnd(); // 得到输入框中光标所在位置
		            email_editText.setText(str);
		            index = (index > str.length()) ? str.length() : index;
		            (email_editText).setSelection(index); 
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String email_txt = email_editText.getText().toString();
				dataUpload();
				// This only clears the email error once the text is a valid address; it never
				// raises one. Errors come from the IME action, the password focus check, or
				// submit.
				if(Utils.checkIsEmail(email_txt)){
					errorEmailChange(false);
				}
			}
		});

		email_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    // If triggered by an enter key, this is the event; otherwise, this is null.
		    if (actionId == EditorInfo.IME_ACTION_NEXT) {
		      boolean right_email=Utils.checkIsEmail(email_editText.getText().toString());
		      if(right_email){		    	    
		        pass_editText.setFocusable(true) ;
		        pass_editText.setFocusableInTouchMode(true) ;
		        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					public void run() {
						pass_editText.requestFocus();
					}
		        }, 200) ;
		      }else{
		    	ErrorDialog.showMessage(LoginWithEmailActivity.this, R.string.Register_error_email_format);
		    	errorEmailChange(true);
		      }
		    }
		        return true;
			}

		});
		pass_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// When the password field gains focus with a bad email, the message depends on the
				// text: an empty field gets the no-email message, any other invalid text gets the
				// format message. Both mark the email field as an error.
				if(hasFocus){
					boolean right_email=Utils.checkIsEmail(email_editText.getText().toString());
					if(!right_email){
				    	if(Utils.isEmpty(email_editText.getText().toString())){
				    		ErrorDialog.showMessage(LoginWithEmailActivity.this, R.string.Register_error_no_email);
				    		errorEmailChange(true);
				    	}else{
				    		ErrorDialog.showMessage(LoginWithEmailActivity.this, getString(R.string.Register_error_email_format));
				    		errorEmailChange(true);
				    	}
					}					
				}
				
			}
		});

		pass_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				dataUpload();
				// The password error is cleared once the length reaches 6, the same minimum that
				// onClick enforces.
				if(pass_editText.getText().toString().length()>=6){
					errorPassChange(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});

	}
	/**
	 * true shows email_top and puts an error_line underline in the bottom compound slot, and also
	 * blanks the hint when the field is empty. false hides the label and restores garyline. Bounds
	 * are set first because setCompoundDrawables draws with the drawable's existing bounds.
	 */
	private void errorEmailChange(boolean show){
		if(show){
			email_top.setVisibility(View.VISIBLE);
			Drawable topDrawable = getResources().getDrawable(R.drawable.error_line); 
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
			email_editText.setCompoundDrawables(null, null, null, topDrawable); 
			if(TextUtils.isEmpty(email_editText.getText().toString())){
				email_textinputlayout.setHint("");
			}
		}else{
			email_top.setVisibility(View.GONE);
			Drawable topDrawable = getResources().getDrawable(R.drawable.garyline); 
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
			email_editText.setCompoundDrawables(null, null, null, topDrawable); 
		}
	}
	/**
	 * Same underline and label switch for the password field, with no change to its hint.
	 */
	private void errorPassChange(boolean show){
		if(show){
			pass_top.setVisibility(View.VISIBLE);
			Drawable topDrawable = getResources().getDrawable(R.drawable.error_line); 
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
			pass_editText.setCompoundDrawables(null, null, null, topDrawable); 
		}else{
			pass_top.setVisibility(View.GONE);
			Drawable topDrawable = getResources().getDrawable(R.drawable.garyline); 
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight()); 
			pass_editText.setCompoundDrawables(null, null, null, topDrawable); 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_password: {
			Intent intent = new Intent(LoginWithEmailActivity.this, ForgotPasswordFirstActivity.class);
			String email = email_editText.getText().toString();
			// The email is carried to ForgotPasswordFirstActivity only when it passes the format
			// check.
			if (Utils.checkIsEmail(email))
				intent.putExtra("email", email_editText.getText().toString());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
			break;
		}
		case R.id.btn:{
		    // Checks run in order: empty email, email format, empty password, length under 6. The
		    // first failure shows a dialog, marks its field and returns before any request is
		    // made.
		    boolean right_email=Utils.checkIsEmail(email_editText.getText().toString());
	    	if(Utils.isEmpty(email_editText.getText().toString())){
	    		ErrorDialog.showMessage(LoginWithEmailActivity.this, R.string.Register_error_no_email);
	    		errorEmailChange(true);
	    		return;
	    	}else if(!right_email){	    		
	    		ErrorDialog.showMessage(LoginWithEmailActivity.this, R.string.Register_error_email_format);
	    		errorEmailChange(true);
	    		return;
	    	}else if(Utils.isEmpty(pass_editText.getText().toString())){
	    		ErrorDialog.showMessage(LoginWithEmailActivity.this, R.string.Register_error_no_password);
	    		errorPassChange(true);
	    		return;
	    	}else if(pass_editText.getText().length()<6){
	    		ErrorDialog.showMessage(LoginWithEmailActivity.this, R.string.Register_error_password_too_short);
	    		errorPassChange(true);
	    		return;	  	    		
	    	}else{
	    		ScreenUtils.hideSoftKeyboard(this);
	    		final LoadingDialog dialog = new LoadingDialog(this);
	    		dialog.show();
	    	    RequestParams params = new RequestParams();
	    	    params.addBodyParameter("email", email_editText.getText().toString());
	    	    // The password is sent as the output of Utils.string2MD5ForPassword, not as typed.
	    	    params.addBodyParameter("password", Utils.string2MD5ForPassword(pass_editText.getText().toString()));
	    	    HttpFactroy.HttpRequestFactroy(HttpConstant.login, params, new RequestCustomCallBack<String>(){

	    	    	@Override
	    	    	public void onSuccess(String responseInfo) {
	    	    		
	    	    		super.onSuccess(responseInfo);
	    	    		// Stores sign-in type 1 with the email and the typed password; init reads
	    	    		// this back to pre-fill the next visit.
	    	    		SignInTypeBean signInTypeBean = new SignInTypeBean(1, email_editText.getText().toString(), pass_editText.getText().toString());
	    	    		SignInTypePreferences.storeSignType(signInTypeBean);
	    	    		SessionBean sessionBean = JSON.parseObject(responseInfo,SessionBean.class);
	    	    		SessionPreferences.storeSession(MelvaFenApplication.getInstance(), sessionBean);
	    	    		SessionBean.setSessionBean(sessionBean);
	    	    		AndroidEventManager.getInstance().pushEvent(EventCode.Check_Egg_User_Recommen,SessionBean.getUserId(),SessionBean.getUserCreatAt());
	    	    		/*sign in success  init the user filter preference */
	    	    		CardsFilterPreferences.store(MelvaFenApplication.getInstance(), sessionBean.getSession().getFilter());
	    	    		RongYunManager.clearCardsAndMomentsData();
	    	    		// DispatcherActivity is started with CLEAR_TOP, then finishAllActivity
	    	    		// closes the remaining screens, and only after that is the loading dialog
	    	    		// cancelled.
	    	    		Intent intent = new Intent(LoginWithEmailActivity.this, DispatcherActivity.class);
	    	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	    		startActivity(intent);
	    	    		MelvaFenApplication.getInstance().finishAllActivity();
						dialog.cancel();
						FlurryAgent.logEvent("Login_Email_Success");
						FlurryAgent.logEvent("Login_Success");
						PreferenceUtils.setAppPrefBoolean(MelvaFenApplication.getInstance(),"need_relogin_for_devicetoken",false);
	    	    	}

	    	    	@Override
	    	    	public void onError(@NonNull ErrorBean errorBean) {
	    	    		super.onError(errorBean);
						dialog.cancel();
						// Code 413 opens RegisterActivity with register type 4 and the entered
						// credentials, and closes this screen. Code 401 shows the server message
						// for 5000 ms, and any other code shows it with the default duration.
						if("413".equals(errorBean.getCode())){
	    	    			Intent dispatcher = new Intent(LoginWithEmailActivity.this, RegisterActivity.class);
	    	    			// NEW_TASK is needed because the start goes through the application
	    	    			// context rather than this activity.
	    	    			dispatcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	    			dispatcher.putExtra("intent_register_type", 4);
	    	    			dispatcher.putExtra("intent_email", email_editText.getText().toString());
	    	    			dispatcher.putExtra("intent_password", pass_editText.getText().toString());
	    	    			MelvaFenApplication.getInstance().startActivity(dispatcher);
	    	    			LoginWithEmailActivity.this.finish();
							FlurryAgent.logEvent("NewAccountBinding_Start_Email");
	    	    		}else if("401".equals(errorBean.getCode())){
	    	    			ErrorDialog.showMessage(LoginWithEmailActivity.this,errorBean.getErrorMsg(), 5000L);
	    	    		}else {
							ErrorDialog.showMessage(LoginWithEmailActivity.this, errorBean.getErrorMsg());
						}
					}
					// Returning false leaves error display to onError above.
					@Override
					public boolean autoShowError() {
						return false;
					}
	    	    			    	    	
	    		}, false);
	    	}
			
			break;
		}
		case R.id.cancel_btn:{
			ScreenUtils.hideSoftKeyboard(this);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// The first layout, where the old size is zero, is ignored. A height drop of more than
		// mChangeSize counts as the keyboard opening, and a rise of more than mChangeSize as it
		// closing. For example, oldh 1800 and h 1000 give a change of -800, below -200, so
		// openSoftKeyBoard runs.
		if(oldw==0 || oldh==0){
			
		}else {
			if(oldw!=0){
			     int change=h-oldh;
   		         if (change < -mChangeSize ) {
   		             openSoftKeyBoard();
   		         }
			}
			if(oldw!=0){
			    int change=h-oldh;
		         if (change > mChangeSize) {
		        	closeSoftKeyBoard();
		         }
			}
		}
	}

	/**
	 * The keyboard-detection threshold, in raw pixels rather than dp.
	 */
	private int mChangeSize = 200;

	/**
	 * Fades m_view in with show_alpha over 500 ms, with fillAfter keeping the end state. It then
	 * walks the margin back down and shows the button and the forgot-password link again.
	 */
	private void closeSoftKeyBoard(){
			Animation alpha_animation=AnimationUtils.loadAnimation(this, R.anim.show_alpha);
			alpha_animation.setFillAfter(true);
			alpha_animation.setDuration(500);
			m_view.startAnimation(alpha_animation);
			animationToNormal();
			btn.setVisibility(View.VISIBLE);
			mForgotPasswordView.setVisibility(View.VISIBLE);

	}
	/**
	 * The reverse of closeSoftKeyBoard: it fades m_view out using the animation's own duration,
	 * raises the properties view, and hides the button and the link.
	 */
	private void openSoftKeyBoard(){
			Animation alpha_animation=AnimationUtils.loadAnimation(this, R.anim.disapper_alpha);
			alpha_animation.setFillAfter(true);
			m_view.startAnimation(alpha_animation);
			animationToTop();
			btn.setVisibility(View.GONE);
			mForgotPasswordView.setVisibility(View.GONE);

	}
	/**
	 * Every 5 ms this subtracts SizeUtils.getHeight(30) from the top margin and re-posts itself
	 * until the margin is zero or below, then clamps it to 0 and clears isTop. For example, a 330
	 * margin with a 90 step goes 240, 150, 60, -30, and is then clamped to 0.
	 */
	private void animationToTop(){
		if(isNormal){
			return;
		}
		isTop=true;
		if(((ViewGroup.MarginLayoutParams)mPropertiesView.getLayoutParams()).topMargin<=0){
			((ViewGroup.MarginLayoutParams)mPropertiesView.getLayoutParams()).topMargin=0;
			isTop=false;
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)mPropertiesView.getLayoutParams();
			    params.topMargin=params.topMargin-SizeUtils.getHeight(30);
				mPropertiesView.setLayoutParams(params);
		        animationToTop();
			}
		}, 5);
	}
	/**
	 * This first drops any pending upward steps so the two loops never fight. It then adds
	 * SizeUtils.getHeight(30) every 5 ms until the margin reaches properties_topmargin, clamps it
	 * there and clears isNormal.
	 */
	private void animationToNormal(){
		if(isTop){
			mHandler.removeCallbacksAndMessages(null);
			isTop=false;
		}
		isNormal=true;
		if(((ViewGroup.MarginLayoutParams)mPropertiesView.getLayoutParams()).topMargin>=properties_topmargin){
			((ViewGroup.MarginLayoutParams)mPropertiesView.getLayoutParams()).topMargin=properties_topmargin;
			isNormal=false;
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			  ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)mPropertiesView.getLayoutParams();
			   params.topMargin=params.topMargin+SizeUtils.getHeight(30);
			    mPropertiesView.setLayoutParams(params);
		        animationToNormal();
			}
		}, 5);
	}


	
	

}

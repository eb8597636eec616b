/*
 * Edits the "about me" text of a profile passed in the "user_profile" extra, with a live character
 * counter and a submit control whose background changes once the text is non-empty. Submitting
 * sends a PUT to the modify_user endpoint with the session token and the cleaned text. On success
 * the same cleaned text is stored in the bean, which goes back to the caller as RESULT_OK before
 * the activity finishes. Leaving by the cancel button or the Back key first asks for confirmation,
 * and a confirmed discard finishes without setting a result.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mEditText;
	private View mSubmitImg;
	private UserProfileItemBean userprofileBean;
	private TextView mCountView;
	/**
	 * Submit needs at least minCount characters, and the counter shows maxCount minus the current
	 * length; for example, 15 typed characters show 1985.
	 */
	private final int minCount = 1;
	private final int maxCount = 2000;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		init();
	}
	
	private void init() {
		userprofileBean = (UserProfileItemBean) getIntent().getExtras().get("user_profile");
		mTitle = (TextView) findViewById(R.id.back_desc_textview);
		mSubmitImg = findViewById(R.id.submit_btn_img);
		mSubmitImg.setBackgroundResource(R.drawable.navigation_sure_click);
		mEditText = (EditText) findViewById(R.id.edit);
		mTitle.setText(R.string.ABOUT_ME);
		mEditText.setHint(R.string.Userprofile_write_a_caption);
		mCountView = (TextView) findViewById(R.id.count);
		mCountView.setText(maxCount+""); 
		mCountView.setMaxEms(maxCount);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With minCount at 1, only an empty field selects the navigation_sure_click
				// background, and any character switches it to navigation_sure_normal.
				if (s.length() < minCount) {
					mSubmitImg.setBackgroundResource(R.drawable.navigation_sure_click);
				} else {
					mSubmitImg.setBackgroundResource(R.drawable.navigation_sure_normal);
				}
				mCountView.setText((maxCount - s.length()) + ""); 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Stored text is loaded into the field, which fires the watcher and updates the counter.
		// The cursor is then moved to the end of the text.
		if (userprofileBean.getAbout_me() != null && !userprofileBean.getAbout_me().equals("")) {
			mEditText.setText(userprofileBean.getAbout_me());
			Editable etext = mEditText.getText();
			Selection.setSelection(etext, etext.length());
		}
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			cancel();
			break;
		case R.id.submit_btn:
			final LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// An empty field ends the click after dismissing the dialog just shown, so no request
			// is sent.
			if (mEditText.getText().toString().length() < minCount) {
				loadingDialog.cancel();
				return;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
			// The text passes through cutAboutMeEnter, then cutSpace, then trim. onSuccess repeats
			// the same chain, so the bean matches what was sent as long as the field has not
			// changed in the meantime.
			params.addBodyParameter("user[about_me]",Utils.cutSpace(Utils.cutAboutMeEnter(mEditText.getText().toString())).trim());
			HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.modify_user, params, new RequestAutoErrorCallBack<String>() {
				
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					userprofileBean.setAbout_me(Utils.cutSpace(Utils.cutAboutMeEnter(mEditText.getText().toString())).trim());
					Intent intent = new Intent(AboutMeActivity.this, V320UserprofileActivity.class);
					Bundle mBundle = new Bundle();  
					mBundle.putSerializable("user_profile", userprofileBean);
		            intent.putExtras(mBundle);
					setResult(RESULT_OK,intent);
					loadingDialog.cancel();
					finish();
				}

				@Override
				public void onError(@NonNull ErrorBean errorBean) {
					super.onError(errorBean);
					loadingDialog.cancel();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog uses discard as its OK button and cancel as its other button. OK dismisses the
	 * dialog and finishes the activity without a result; cancel only dismisses it. The positive
	 * button is recolored after show().
	 */
	private void cancel() {
		CustomDialog mCustomDialog = new CustomDialog(this, getResources().getString(R.string.Userprofile_about_me_title), 
				getResources().getString(R.string.Userprofile_about_me_promp),getResources().getString(R.string.Userprofile_about_me_discard), getResources().getString(R.string.Cancel));
		mCustomDialog.show();
		mCustomDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {
			
			@Override
			public void onClickOk(CustomDialog customdialog) {
				customdialog.cancel();
				finish();
			}

			@Override
			public void onClickCancel(CustomDialog customdialog) {
				customdialog.cancel();
			}
		});
		mCustomDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondary_text));
	}
}

/*
 * Second step of the password reset: it shows the email passed in as the "intent_email" extra,
 * takes the reset code the user types, and sends both to HttpConstant.resetcode with PUT. On
 * success it opens ForgotPasswordThirdActivity and hands on the email and the typed code as
 * extras. A resend link sends a GET to the same endpoint. That link is locked behind a 120-second
 * CountDownTimer kept in one field, so restarting cancels the running timer and onDestroy stops
 * it.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.Utils;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class ForgotPasswordSecondActivity extends BaseActivity implements View.OnClickListener{


		private TextView mEmailTextView;
		private TextView mResendTextView;
		private EditText mCodeEditText;
		
		/**
		 * Cached in init so that each tick can prefix it to the seconds left.
		 */
		private String mResendStr;

		/**
		 * At most one timer runs: showCountDown cancels the old one before making a new one, and
		 * onDestroy cancels it so ticks stop touching this activity's views.
		 */
		private CountDownTimer mCountDownTimer;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_forgotpassword_second);
			init();
		}

		private void init() {
			findViewById(R.id.cancel_btn).setOnClickListener(this);
			findViewById(R.id.btn).setOnClickListener(this);
			mEmailTextView = (TextView) findViewById(R.id.email);
			mResendTextView = (TextView) findViewById(R.id.resend);
			mCodeEditText = (EditText) findViewById(R.id.code);
			// Keeps the submit button's clickable state and background in step with the code
			// field, so empty text gives an unclickable button with the greyed background.
			mCodeEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					if(!TextUtils.isEmpty(s.toString())){
						findViewById(R.id.btn).setClickable(true);
						findViewById(R.id.btn).setBackgroundResource(R.drawable.primary_btn_bg);
					}else{
						findViewById(R.id.btn).setClickable(false);
						findViewById(R.id.btn).setBackgroundResource(R.drawable.register_btn_nocheckable);
					}
				}
			});
			// The keyboard's Done action submits like the button does; returning true consumes
			// every editor action, not only Done.
			mCodeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_DONE){
						contine();
					}
					return true;
				}
			});
			mResendTextView.setOnClickListener(this);
			mEmailTextView.setText(getIntent().getStringExtra("intent_email"));
			
			
			// The link starts locked and is unlocked only by the timer's onFinish, so a fresh
			// screen waits the full 120 seconds.
			mResendTextView.setClickable(false);
			mResendStr = getResources().getString(R.string.Resend_Email);
			showCountDown();
		}

		/**
		 * The code is checked only for emptiness here and the server decides whether it matches
		 * the email; the LoadingDialog is cancelled by both callbacks.
		 */
		private void contine() {
			if(Utils.isEmpty(mCodeEditText.getText().toString())){
				ErrorDialog.showMessage(ForgotPasswordSecondActivity.this,
						R.string.ResetPasswrod_error_Confirmation_Code_Len);
				return;
			}
			final LoadingDialog dialog = new LoadingDialog(ForgotPasswordSecondActivity.this);
			dialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("email", getIntent().getStringExtra("intent_email"));
			params.addBodyParameter("reset_code", mCodeEditText.getText().toString());
			HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.PUT, HttpConstant.resetcode,
					params, new RequestCustomCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							dialog.cancel();
							// The typed code is forwarded so the third step can send it again with
							// the new password; this activity is not finished, so going back
							// returns here.
							Intent intent = new Intent(ForgotPasswordSecondActivity.this, ForgotPasswordThirdActivity.class);
							intent.putExtra("intent_email", getIntent().getStringExtra("intent_email"));
							intent.putExtra("intent_verification_code", mCodeEditText.getText().toString());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}

						@Override
						public boolean autoShowError() {
							return false;
						}

						@Override
						public void onError(@NonNull ErrorBean responseInfo) {
							super.onError(responseInfo);
							dialog.cancel();
							ErrorDialog.showMessage(ForgotPasswordSecondActivity.this, responseInfo.getErrorMsg());

						}
					});
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.resend:
				// Ask the server to send the reset code again
				RequestParams params = new RequestParams();
				// The email goes as a query parameter on this GET, no callback is passed, and the
				// countdown restarts at once whatever the outcome.
				params.addQueryStringParameter("email", getIntent().getStringExtra("intent_email"));
				HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.resetcode,
						params, null);
				showCountDown();
				break;
			case R.id.btn:
				contine();
				break;
			}
		}

		/**
		 * Locks the link and labels it with 120 at once, then ticks every 1000 ms for 120000 ms.
		 * Integer division shows whole seconds left, so 59999 ms shows 59; onFinish restores the
		 * plain label, unlocks the link and changes its color.
		 */
		private void showCountDown() {
			mResendTextView.setClickable(false);
			mResendTextView.setText(mResendStr + ": " + 120);
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = new CountDownTimer(120000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					mResendTextView.setText(mResendStr + ": " + millisUntilFinished / 1000);
					mResendTextView.setTextColor(getResources().getColor(R.color.text99));
				}

				@Override
				public void onFinish() {
					mResendTextView.setText(R.string.Resend_Email);
					mResendTextView.setClickable(true);
					mResendTextView.setTextColor(getResources().getColor(R.color.text66));
				}
			}.start();
		}

		@Override
		protected void onDestroy() {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			super.onDestroy();
		}

}

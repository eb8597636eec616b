/*
 * Last step of the password reset: the user types a new password twice, and a POST to
 * HttpConstant.resetcode sends the email and reset code received as extras, plus the result of
 * Utils.string2MD5ForPassword on the new password. On success it closes the keyboard, opens
 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and calls finishAllActivity on the application. The
 * root SoftKeyLinearLayout reports size changes to OnResize, which treats a height change beyond
 * mChangeSize as the keyboard opening or closing. That fades m_view, hides or shows the button,
 * and steps new_password_tv's top margin between 0 and properties_topmargin through mHandler, with
 * isTop and isNormal marking which movement is running.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class ForgotPasswordThirdActivity extends BaseActivity implements View.OnClickListener, SoftKeyLinearLayout.OnResizeListener {


    private EditText mNewPassword;
    private EditText mConfirmPassword;


    /**
     * True while upward margin steps are scheduled; animationToNormal checks it to cancel them
     * before moving down.
     */
    private boolean isTop = false;
    /**
     * True while downward steps run; animationToTop returns at once while it is set, so a restore
     * in progress is not interrupted by a new upward move.
     */
    private boolean isNormal = false;
    /**
     * Created with the activity, so every margin step runs on the main thread; its whole queue is
     * cleared when upward steps are cancelled.
     */
    private Handler mHandler = new Handler();
    private SoftKeyLinearLayout softKeyLinearLayout;
    /**
     * Height change in pixels beyond which a resize counts as the keyboard opening or closing.
     */
    private int mChangeSize = 200;
    View new_password_tv;
    /**
     * Resting top margin of new_password_tv, 60 dp converted to pixels with the application
     * context; animationToNormal stops and clamps at this value.
     */
    private int properties_topmargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(),60);
    TextView btn;
    View m_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_third);
        init();
    }

    private void init() {
        new_password_tv = (View) $(R.id.new_password_tv);
        btn = (TextView) $(R.id.btn);
        m_view = (View) $(R.id.m_view);
        softKeyLinearLayout = (SoftKeyLinearLayout) $(R.id.softKey_viewgroup);
        softKeyLinearLayout.setOnResizeListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        mNewPassword = (EditText) findViewById(R.id.new_password);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password);
        mNewPassword.setTypeface(Typeface.DEFAULT);
        mConfirmPassword.setTypeface(Typeface.DEFAULT);
        // On the keyboard's Next action the new password must be non-empty and at least 6
        // characters, or an ErrorDialog is shown; when it passes, focus moves to the confirm field
        // after 200 ms through the application's handler.
        mNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    if(Utils.isEmpty(mNewPassword.getText().toString())){
                        ErrorDialog.showMessage(ForgotPasswordThirdActivity.this, R.string.Register_error_no_password);
                        return false;
                    }

                    if (mNewPassword.getText().toString().length() < 6) {
                        ErrorDialog.showMessage(ForgotPasswordThirdActivity.this, R.string.Register_error_password_too_short);
                        return false;
                    }

                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mConfirmPassword.requestFocus();
                        }
                    }, 200);
                }

                return true;
            }
        });
        // The button is enabled only when both fields have text; each watcher checks its own text
        // and the other field's, so editing either field updates the button.
        mNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(
                        mConfirmPassword.getText().toString())){

                    findViewById(R.id.btn).setClickable(true);
                    findViewById(R.id.btn).setBackgroundResource(R.drawable.primary_btn_bg);
                }else{

                    findViewById(R.id.btn).setClickable(false);
                    findViewById(R.id.btn).setBackgroundResource(R.drawable.register_btn_nocheckable);
                }
            }
        });
        mConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(
                        mNewPassword.getText().toString())){

                    findViewById(R.id.btn).setClickable(true);
                    findViewById(R.id.btn).setBackgroundResource(R.drawable.primary_btn_bg);
                }else{

                    findViewById(R.id.btn).setClickable(false);
                    findViewById(R.id.btn).setBackgroundResource(R.drawable.register_btn_nocheckable);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.btn:
                // Checks run in order and stop at the first failure: both fields filled, new
                // password at least 6 characters, then both texts equal. For example, "abc12" in
                // both fields fails on length before the match is checked.
                if (Utils.isEmpty(mNewPassword.getText().toString()) ||
                        Utils.isEmpty(mConfirmPassword.getText().toString()) ) {
                    ErrorDialog.showMessage(ForgotPasswordThirdActivity.this,
                            R.string.Register_error_no_password);
                    return;
                }

                if (mNewPassword.getText().toString().length() < 6) {
                    ErrorDialog.showMessage(ForgotPasswordThirdActivity.this, R.string.Register_error_password_too_short);
                    return;
                }

                if (TextUtils.isEmpty(mNewPassword.getText().toString())) {
                    ErrorDialog.showMessage(ForgotPasswordThirdActivity.this,
                            R.string.ResetPasswrod_error_password_confim);
                    return;
                }

                if (!mNewPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                    ErrorDialog.showMessage(ForgotPasswordThirdActivity.this, R.string.ResetPasswrod_not_match);
                    return;
                }

                final LoadingDialog dialog = new LoadingDialog(ForgotPasswordThirdActivity.this);
                dialog.show();
                RequestParams params = new RequestParams();
                params.addBodyParameter("email", getIntent().getStringExtra("intent_email"));
                // The code typed on the previous screen arrives as the "intent_verification_code"
                // extra and is sent again as reset_code together with the email.
                params.addBodyParameter("reset_code", getIntent().getStringExtra("intent_verification_code"));
                // The value sent is the result of Utils.string2MD5ForPassword applied to the typed
                // text.
                params.addBodyParameter("password", Utils.string2MD5ForPassword(mNewPassword.getText().toString()));
                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.POST, HttpConstant.resetcode,
                        params, new RequestCustomCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								dialog.cancel();
								ScreenUtils.closeInputMethod(ForgotPasswordThirdActivity.this);
								Intent intent = new Intent(ForgotPasswordThirdActivity.this, LoginActivity.class);
								// CLEAR_TOP lets an existing LoginActivity in the task be brought
								// forward with the activities above it closed, and
								// finishAllActivity runs right after the start.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								MelvaFenApplication.getInstance().finishAllActivity();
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
								ErrorDialog.showMessage(ForgotPasswordThirdActivity.this, responseInfo.getErrorMsg());
							}
						});
                break;
        }
    }


    /**
     * Ignores the first layout, when the old size is zero. A drop of more than 200 px counts as
     * opening and a rise of more than 200 px as closing: height going from 1800 to 1100 gives
     * -700, below -200, so openSoftKeyBoard runs, while a change of 150 either way does nothing.
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {

        if (oldw == 0 || oldh == 0){
            return;
        }

        // A large drop in height means the soft keyboard opened, a large rise means it closed
        if (oldw != 0 && h - oldh < -mChangeSize) {
            openSoftKeyBoard();
        }

        if (oldw != 0 && h - oldh > mChangeSize) {
            closeSoftKeyBoard();
        }

    }


    /**
     * Fades m_view back in over 500 ms, keeping the end state, starts moving the title back down
     * and shows the submit button again.
     */
    private void closeSoftKeyBoard(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_alpha);
        anim.setFillAfter(true);
        anim.setDuration(500);
        m_view.setAnimation(anim);
        animationToNormal();
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors closeSoftKeyBoard: fades m_view out, moves the title up and sets the button to GONE
     * so it takes no layout space while the keyboard is up.
     */
    private void openSoftKeyBoard(){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.disapper_alpha);
        anim.setFillAfter(true);
        anim.setDuration(500);
        m_view.setAnimation(anim);
        animationToTop();
        btn.setVisibility(View.GONE);
    }

    /**
     * Moves the title up one step every 5 ms by re-posting itself on mHandler, each step taking
     * SizeUtils.getHeight(30) off the top margin until it is 0 or less, where it is clamped to 0
     * and isTop cleared. For example, 100 px with 30 px steps goes 70, 40, 10, -20, then is
     * clamped to 0.
     */
    private void animationToTop(){

        if(isNormal)return;
        isTop = true;
        if( ((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()).topMargin <= 0  ){
            ((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()).topMargin = 0;
            isTop = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()).topMargin -= SizeUtils.getHeight(30);
                new_password_tv.setLayoutParams(((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()));
                animationToTop();
            }
        }, 5);
    }
    /**
     * Cancels pending upward steps first, because removeCallbacksAndMessages(null) drops
     * everything queued on mHandler. It then adds SizeUtils.getHeight(30) every 5 ms until the
     * margin reaches properties_topmargin, clamping to that value and clearing isNormal.
     */
    private void animationToNormal(){

        if(isTop){
            mHandler.removeCallbacksAndMessages(null);
            isTop = false;
        }
        isNormal = true;
        if( ((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()).topMargin >= properties_topmargin  ){
            ((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()).topMargin = properties_topmargin;
            isNormal = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()).topMargin += SizeUtils.getHeight(30);
                new_password_tv.setLayoutParams(((ViewGroup.MarginLayoutParams)new_password_tv.getLayoutParams()));
                animationToNormal();
            }
        }, 5);
    }

}

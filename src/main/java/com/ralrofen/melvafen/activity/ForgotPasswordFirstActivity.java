/*
 * Collects an email for a password reset and asks the server to send a reset code to it. Both
 * buttons share onClick, which either closes the screen or runs sendResetCode. That method checks
 * the email locally and blocks the button during the request. On success it hands the email to the
 * second step and closes this one.
 */
package com.ralrofen.melvafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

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

/**
 * First step of a password reset: the account's email (extra "email" fills it in). GET
 * password/resetcode with the email has a reset code sent; then
 * ForgotPasswordSecondActivity takes the code (extra "intent_email").
 */
public class ForgotPasswordFirstActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEmailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_first);
        mEmailEditText = (EditText) findViewById(R.id.email);
        String email = getIntent().getStringExtra("email");
        // Set only for a non-null extra, so otherwise the field keeps its layout default.
        if (email != null) {
            mEmailEditText.setText(email);
        }
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switches on the view id because this activity listens to both buttons.
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.btn:
                sendResetCode();
                break;
        }
    }

    private void sendResetCode() {
        // Final so the success callback can pass this same trimmed email on.
        final String email = mEmailEditText.getText().toString().trim();
        // Emptiness is checked before format so each case shows its own message; both return
        // before any request is made.
        if (Utils.isEmpty(email)) {
            ErrorDialog.showMessage(this, R.string.Register_error_no_email);
            return;
        }
        if (!Utils.checkIsEmail(email)) {
            ErrorDialog.showMessage(this, R.string.Register_error_email_format);
            return;
        }
        // Unclickable until the reply arrives, so repeated taps do not request several codes; both
        // callbacks restore it.
        findViewById(R.id.btn).setClickable(false);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("email", email);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.resetcode, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                findViewById(R.id.btn).setClickable(true);
                Intent intent = new Intent(ForgotPasswordFirstActivity.this, ForgotPasswordSecondActivity.class);
                // Passed under intent_email, a different key from the email extra this screen
                // reads.
                intent.putExtra("intent_email", email);
                startActivity(intent);
                // This step finishes, so going back from the second step does not return here.
                finish();
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                findViewById(R.id.btn).setClickable(true);
            }
        });
    }
}

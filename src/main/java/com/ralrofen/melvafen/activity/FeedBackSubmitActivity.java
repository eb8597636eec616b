/*
 * Lets the user write and send one piece of feedback. onCreate fixes the type from the intent,
 * sets the title and fills the text box, and the submit button calls submit. submit checks the
 * text and disables the button for the life of the request. It then closes the screen on success,
 * or enables the button again on error so the user can retry.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;

/**
 * Sends the user's feedback: a problem (extra "intent_feedback_problem") or a suggestion
 * ("intent_feedback_suggestion"). POST feedback with token, type and content;
 * empty text is not sent. On success a toast thanks the user and the screen closes.
 * Text in extra "intent_feedback_content" fills the box.
 */
public class FeedBackSubmitActivity extends BaseActivity {

    private EditText mContentText;
    private View mSubmitView;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_submit);
        // Only a true problem extra gives "problem", and a missing or false one gives
        // "suggestion". This one string picks the title and is also the type sent to the server.
        mType = getIntent().getBooleanExtra("intent_feedback_problem", false) ? "problem" : "suggestion";
        ((TextView) findViewById(R.id.title)).setText("problem".equals(mType)
                ? R.string.feedback_problem : R.string.feedback_suggestion);
        mContentText = (EditText) findViewById(R.id.feedback_content);
        // A missing extra gives null, which leaves the box empty.
        mContentText.setText(getIntent().getStringExtra("intent_feedback_content"));
        mSubmitView = findViewById(R.id.submit_btn);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed, so text of only spaces counts as empty and is not sent; the trimmed text is
        // what the server receives.
        String content = mContentText.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so a second tap cannot send the same feedback again while
        // the first is in flight.
        mSubmitView.setEnabled(false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("type", mType);
        params.addBodyParameter("content", content);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.POST, HttpConstant.feedback, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Toast.makeText(FeedBackSubmitActivity.this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
                // Closing only on success keeps the typed text on screen when sending fails.
                finish();
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // Re-enabled only here, since on success the screen closes.
                mSubmitView.setEnabled(true);
            }
        });
    }
}

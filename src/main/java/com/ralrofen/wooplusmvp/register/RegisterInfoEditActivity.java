/*
 * Lets the user edit the session user's about-me text in a full-screen editor, prefilled from the
 * session and written back to it when the screen closes. Cancel, the hidden next button and the
 * back key all end in skip, so each of them saves the current text and returns RESULT_OK.
 */
package com.ralrofen.wooplusmvp.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;

public class RegisterInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    /**
     * This flag is never reassigned in this class, so the session prefill and the 2000-character
     * filter are the paths taken.
     */
    private boolean isAboutMe = true;
    private final int maxCount = 500;
    private final int maxAboutMeCount = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regster_info);
        init();
    }

    /**
     * Views must be found before the text is filled, and the cursor then moves to the end of the
     * loaded text. The length filter is set after setText, so it limits later edits but does not
     * trim text already loaded.
     */
    protected void init() {
        initView();
        showText();
        showEditContent();
        ScreenUtils.showSoftKeyboard(this);
        mEditText.setSelection(mEditText.getText().toString().length());
        if (isAboutMe) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxAboutMeCount)};
            mEditText.setFilters(filters);
        } else {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxCount)};
            mEditText.setFilters(filters);
        }
    }

    private void initView() {
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.next).setVisibility(View.GONE);
        mEditText = (EditText) findViewById(R.id.edit_text);
    }

    private void showText() {
        if (isAboutMe) {
        }
    }

    private void showEditContent() {
        if (isAboutMe && !Utils.isEmpty(SessionBean.getSessionBean()
                .getSession().getUser().getAboutme())) {
            mEditText.setText(SessionBean.getSessionBean().getSession()
                    .getUser().getAboutme());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
            case R.id.next:
                skip();
                break;
        }
    }

    /**
     * Back is consumed and routed to skip, so the system never finishes this activity on its own
     * and the text is saved first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            skip();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Stores whatever is in the box as the user's about-me text, including an empty string. The
     * keyboard is hidden before finish so it does not stay over the previous screen.
     */
    private void skip() {
        ScreenUtils.hideSoftKeyboard(this);
        String text = mEditText.getText().toString();
        SessionBean.getSessionBean().getSession().getUser()
                .setAboutme(text);
        setResult(Activity.RESULT_OK);
        finish();
    }

}

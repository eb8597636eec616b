/*
 * Runs the email-and-password step of registration: it checks both fields locally and then asks
 * the host RegisterActivity to move on through clickNext. findView binds the views, and initView
 * attaches listeners only when a presenter exists. Each keystroke goes to the presenter, and
 * dataUpload then restyles the next button from the presenter's answer. Each time the fragment
 * becomes visible, focus is blocked and then restored after a delay. Keyboard open and close are
 * detected from layout height changes, and these slide the properties view up or down through a
 * self-reposting Handler chain.
 */
package com.ralrofen.wooplusmvp.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.LoginWithEmailActivity;
import com.ralrofen.melvafen.activity.PrivacyActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.activity.TermsActivity;
import com.ralrofen.melvafen.bean.AutoCompleteBean;
import com.ralrofen.melvafen.customview.EmailAutoCompleteTextView;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

/**
 * The system recreates fragments through the no-argument constructor, which here leaves the
 * presenter null, so initView and most callbacks bail out.
 */
@SuppressLint("ValidFragment")
public class RegisterEmailFragment extends RegisterViewPagerFragment implements View.OnClickListener, SoftKeyLinearLayout.OnResizeListener {
    /**
     * View fields are assigned in findView and used by every listener set up in initView.
     */
    TextInputLayout pass_textinputlayout;
    EditText pass_editText;
    TextInputLayout email_textinputlayout;
    EmailAutoCompleteTextView email_editText;
    ImageView pass_status_iv;
    View next;
    View sign_in;
    View terms;
    View privacy;

    TextView pass_top;
    TextView email_top;

    /**
     * Whether the password is currently shown as plain text; toggled only by a tap on
     * pass_status_iv.
     */
    boolean pass_open = false;
    View m_view;

    View mPropertiesView;

    private SoftKeyLinearLayout softKeyLinearLayout;

    private int initalHeight = -1;
    /**
     * Height change threshold in OnResize: a shrink larger than this counts as keyboard open, a
     * growth larger than this as keyboard closed.
     */
    private int mChangeSize = 200;
    /**
     * Resting top margin of the properties view, 110 dp converted to pixels when the field is
     * initialized; animationToNormal slides back to this value.
     */
    private int properties_topmargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 110);

    /**
     * Carries the margin animation runnables; animationToNormal clears everything queued here with
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();

    /**
     * isTop is true while the upward slide chain is running, isNormal while the downward one is;
     * each is cleared when its chain reaches its end value.
     */
    private boolean isTop = false;
    private boolean isNormal = false;

    /**
     * Passes a null presenter, so initView returns before attaching any listener.
     */
    public RegisterEmailFragment() {
        this(null);
    }

    public RegisterEmailFragment(RegisterContract.Presenter p) {
        super(p);
    }

    @Override
    protected void findView(View view) {
        pass_status_iv = (ImageView) $(R.id.pass_status_iv);
        email_textinputlayout = (TextInputLayout) $(R.id.email_textinputlayout);
        email_editText = (EmailAutoCompleteTextView) $(R.id.email_editText);
        pass_textinputlayout = (TextInputLayout) $(R.id.pass_textinputlayout);
        sign_in = (View) $(R.id.sign_in);
        pass_editText = (EditText) $(R.id.pass_editText);
        terms = (View) $(R.id.terms);
        privacy = (View) $(R.id.privacy);
        next = (View) $(R.id.next);
        mPropertiesView = (View) $(R.id.properties);
        m_view = (View) $(R.id.m_view);
        softKeyLinearLayout = (SoftKeyLinearLayout) $(R.id.softKey_viewgroup);

        pass_top = (TextView) $(R.id.pass_top);
        email_top = (TextView) $(R.id.email_top);
    }

    /**
     * Shows the activity's error banner with a log-in button; the click reads the email field at
     * that moment, not when the banner appeared, and opens the email login screen with it as the
     * "intent_email" extra.
     */
    public void showSignIn() {
        FlurryAgent.logEvent("NewRegister_ExistAccount");
        ((RegisterActivity) getActivity()).showErrorMsgAndBtn(
                getString(R.string.email_address_already_exists),
                getString(R.string.Log_In),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginWithEmailActivity.class);
                        intent.putExtra("intent_email", email_editText.getText().toString());
                        startActivity(intent);
                    }
                });
    }

    /**
     * Switches the email underline between the error and normal drawables and shows or hides the
     * error label above it.
     */
    private void errorEmailChange(boolean isError) {
        Drawable drawable;
        if (isError) {
            email_top.setVisibility(View.VISIBLE);
            drawable = getResources().getDrawable(R.drawable.error_line);
            // setCompoundDrawables draws a drawable only within its own bounds, so they are set to
            // its minimum size first; without this the line would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            email_editText.setCompoundDrawables(null, null, null, drawable);
            // The hint is blanked only when the field is empty; the non-error branch does not
            // restore it.
            if (TextUtils.isEmpty(email_editText.getText().toString())) {
                email_textinputlayout.setHint("");
            }
        } else {
            email_top.setVisibility(View.GONE);
            drawable = getResources().getDrawable(R.drawable.garyline);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            email_editText.setCompoundDrawables(null, null, null, drawable);
        }
    }

    /**
     * Same as errorEmailChange for the password field, minus the hint handling.
     */
    private void errorPassChange(boolean isError) {
        Drawable drawable = null;
        if (isError) {
            pass_top.setVisibility(View.VISIBLE);
            try {
                // If the fragment's own getResources throws, for example when the fragment is not
                // attached to an activity, the drawable is loaded through the application instead.
                drawable = getResources().getDrawable(R.drawable.error_line);
            } catch (Exception e) {
                drawable = MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.error_line);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pass_editText.setCompoundDrawables(null, null, null, drawable);
        } else {
            pass_top.setVisibility(View.GONE);
            try {
                drawable = getResources().getDrawable(R.drawable.garyline);
            } catch (Exception e) {
                drawable = MelvaFenApplication.getInstance().getResources().getDrawable(R.drawable.garyline);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pass_editText.setCompoundDrawables(null, null, null, drawable);
        }
    }

    @Override
    protected void initView() {
        if (mPresenter == null) {
            return;
        }

        // Every click below goes to this fragment's onClick, which dispatches on view id; a tap on
        // the root layout hides the keyboard.
        softKeyLinearLayout.setOnResizeListener(this);
        softKeyLinearLayout.setOnClickListener(this);
        pass_status_iv.setOnClickListener(this);
        next.setOnClickListener(this);
        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);
        sign_in.setOnClickListener(this);
        email_textinputlayout.setHint(getString(R.string.Email));
        pass_textinputlayout.setHint(getString(R.string.Password));
        pass_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Utils.checkIsEmail(email_editText.getText().toString())) {

                    } else {
                        ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_email_format));
                        errorEmailChange(true);
                    }
                }
            }
        });
        pass_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each edit pushes the password to the presenter and refreshes the next button.
            // Reaching 6 characters clears the error styling, but shorter input sets no error
            // here; that happens only when next is pressed.
            @Override
            public void afterTextChanged(Editable s) {
                if(mPresenter == null){
                    return;
                }
                mPresenter.setPass(s.toString());
                dataUpload();
                if (pass_editText.getText().toString().length() >= 6) {
                    errorPassChange(false);

                    if(mPresenter == null){
                        return;
                    }
                    if(mPresenter.isRegisterForEmail()){
                        FlurryAgent.logEvent("NewRegister_Step_EMEmail_Password");
                    }
                }
            }
        });
        email_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // On the keyboard's Next action a valid email makes the password field focusable and moves
        // focus there 200 ms later; an invalid one shows the format error. Returning true consumes
        // every action, so the default focus move never runs.
        email_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (Utils.checkIsEmail(email_editText.getText().toString())) {
                        pass_editText.setFocusable(true);
                        pass_editText.setFocusableInTouchMode(true);
                        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                            public void run() {
                                pass_editText.requestFocus();
                            }
                        }, 200);
                    } else {
                        ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_email_format));
                        errorEmailChange(true);
                    }
                }
                return true;
            }
        });
        pass_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard goes through next.performClick, so it gets the
                // same email and length checks as a tap on the button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(mPresenter == null){
                        return true;
                    }
                    if(mPresenter.isRegisterForEmail()) {
                        FlurryAgent.logEvent("NewRegister_Step_EMEmail_KeyDone");
                    }
                    next.performClick();
                }
                return true;
            }
        });
        // When the password gains focus the eye icon appears and the email is checked again;
        // losing focus hides the icon.
        pass_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pass_status_iv.setVisibility(View.VISIBLE);
                    if (!Utils.checkIsEmail(email_editText.getText().toString())) {
                        ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_email_format));
                        errorEmailChange(true);
                    }
                } else {
                    pass_status_iv.setVisibility(View.GONE);
                }
            }
        });
        email_editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Picks the suggestion list while the first "@" is the last character: for "bob@"
                // indexOf is 3 and length−1 is 3, so getSuggest is used; for "bob@g" it is
                // getMore. Empty text also matches, since both sides are −1.
                if (s != null && s.toString().indexOf("@") == (s.toString().length() - 1)) {
                    email_editText.setAdapterString(AutoCompleteBean.getAutoCompleteBean().getSuggest());
                    email_editText.setDropDownVerticalOffset(-SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 10));
                } else {
                    email_editText.setAdapterString(AutoCompleteBean.getAutoCompleteBean().getMore());
                    email_editText.setDropDownVerticalOffset(-SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 10));
                }
                // Spaces are stripped by calling setText, which fires this watcher again; the
                // second pass finds no spaces and stops, so there is no loop.
                String string = s.toString();
                String newString = string.replaceAll(" ", "");
                if (!string.equals(newString)) {
                    int index = email_editText.getSelectionEnd();
                    email_editText.setText(newString);
                    // The caret index is measured before the spaces are removed. For "a b@x" with
                    // the caret at 5 the new text "ab@x" has length 4, so the caret is clamped to
                    // 4.
                    if (index > newString.length()) {
                        email_editText.setSelection(newString.length());
                    } else {
                        email_editText.setSelection(index);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mPresenter == null){
                    return;
                }
                // email and s hold the same text here; the presenter gets the email on every edit,
                // and error styling is cleared once the format check passes.
                String email = email_editText.getText().toString();
                mPresenter.setEmail(s.toString());
                dataUpload();
                if (Utils.checkIsEmail(email)) {
                    errorEmailChange(false);

                    if(mPresenter == null){
                        return;
                    }
                    if(mPresenter.isRegisterForEmail()){
                        FlurryAgent.logEvent("NewRegister_Step_EMEmail_Email");
                    }
                }
            }
        });
    }

    /**
     * The presenter decides whether the step may proceed, and only the button background reflects
     * that; the next click handler does its own checks whatever the background.
     */
    private void dataUpload() {
        if(mPresenter == null){
            return;
        }
        if (!mPresenter.getEmailClickable()) {
            next.setBackgroundResource(R.drawable.register_btn_nocheckable);
        } else {
            next.setBackgroundResource(R.drawable.primary_btn_bg);
        }
    }

    /**
     * Focus on both fields is cut on every visibility change, blocking keyboard focus during the
     * page switch. When visible, it comes back 500 ms later and goes to the email field if that is
     * empty, otherwise to the password, with the keyboard shown.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // With a null presenter this return also skips the focus handling below.
            if(mPresenter == null){
                return;
            }
            if(mPresenter.isRegisterForEmail()){
                FlurryAgent.logEvent("NewRegister_Step_EMEmail");
            }
        }
        email_editText.setFocusable(false);
        email_editText.setFocusableInTouchMode(false);
        pass_editText.setFocusable(false);
        pass_editText.setFocusableInTouchMode(false);
        if (isVisible) {
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                public void run() {
                    pass_editText.setFocusable(true);
                    pass_editText.setFocusableInTouchMode(true);
                    email_editText.setFocusable(true);
                    email_editText.setFocusableInTouchMode(true);
                    if (TextUtils.isEmpty(email_editText.getText().toString())) {
                        email_editText.requestFocus();
                        ScreenUtils.showSoftKeyboard(getActivity());
                    } else {
                        pass_editText.requestFocus();
                        ScreenUtils.showSoftKeyboard(getActivity());
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_status_iv:
                // Switches between plain and masked text, swaps the eye icon, then puts the caret
                // after the last character.
                if (pass_open == false) {
                    pass_editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pass_status_iv.setImageResource(R.drawable.pass_open);
                } else {
                    pass_editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pass_status_iv.setImageResource(R.drawable.pass_close);
                }
                pass_editText.setSelection(pass_editText.getText().length());
                pass_open = !pass_open;
                break;
            case R.id.sign_in:
                Intent intent = new Intent(getActivity(), LoginWithEmailActivity.class);
                intent.putExtra("intent_email", email_editText.getText().toString());
                startActivity(intent);
                break;
            case R.id.terms:
                startActivity(new Intent(getActivity(), TermsActivity.class));
                break;
            case R.id.privacy:
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
                break;
            // Order matters: the step-done event is logged first, then email format is checked,
            // then password length of at least 6; only when both pass is clickNext called on the
            // activity. Each failure shows its own message, marks its field and logs its own
            // event.
            case R.id.next:
                if (mPresenter == null) {
                    return;
                }
                if(mPresenter.isRegisterForEmail()){
                    FlurryAgent.logEvent("NewRegister_Step_EMEmail_Done");
                }
                if (!Utils.checkIsEmail(email_editText.getText().toString())) {
                    ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_email_format));
                    errorEmailChange(true);
                    FlurryAgent.logEvent("NewRegister_EmailError");
                    return;
                }
                if (pass_editText.getText().toString().length() < 6) {
                    ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_password_too_short));
                    errorPassChange(true);
                    FlurryAgent.logEvent("NewRegister_PasswordError");
                    return;
                }
                ((RegisterActivity) getActivity()).clickNext();

                break;
            case R.id.softKey_viewgroup:
                ScreenUtils.hideSoftKeyboard(getActivity());
                break;
        }
    }

    // A height change beyond mChangeSize is taken as the soft keyboard opening or closing
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // A zero old size comes from the first layout pass, with no earlier height to compare, so
        // it is ignored.
        if (0 == oldw || 0 == oldh) {
            return;
        }

        // A height drop of more than mChangeSize means the keyboard opened. For example oldh 1800
        // and h 1000 give −800, below −200. A rise of more than mChangeSize means it closed;
        // changes within ±200 do nothing.
        if (0 != oldw && (h - oldh) < -mChangeSize) {
            openSoftKeyBoard();
        }
        if (0 != oldw && (h - oldh) > mChangeSize) {
            closeSoftKeyBoard();
        }
    }

    /**
     * Fades m_view back in over 500 ms, slides the properties view down, and shows the next button
     * again.
     */
    private void closeSoftKeyBoard() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_alpha);
        animation.setFillAfter(true);
        animation.setDuration(500);
        m_view.startAnimation(animation);

        animationToNormal();

        next.setVisibility(View.VISIBLE);
    }

    /**
     * Fades m_view out, keeping the faded state through setFillAfter, slides the properties view
     * up, and hides the next button while the keyboard is up.
     */
    private void openSoftKeyBoard() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.disapper_alpha);
        animation.setFillAfter(true);
        m_view.startAnimation(animation);

        animationToTop();

        next.setVisibility(View.GONE);
    }

    /**
     * While a slide back down is in progress, a call here returns at once and is dropped.
     * animationToNormal instead cancels an upward slide that is still in progress.
     */
    private void animationToTop() {
        if (isNormal) {
            return;
        }
        isTop = true;
        // The margin is tested before each subtraction, so it can overshoot below zero and is then
        // clamped on the next call. For example 330 with a step of 90 goes 330, 240, 150, 60, −30,
        // then 0.
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin <= 0) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = 0;
            isTop = false;
            return;
        }
        // Each step is posted 5 ms later on mHandler and calls this method again, so the slide is
        // a chain of posted runnables rather than a view animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams();
                params.topMargin -= SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(params);
                animationToTop();
            }
        }, 5);
    }

    private void animationToNormal() {
        // removeCallbacksAndMessages(null) drops every pending runnable on mHandler, which stops
        // the upward chain before the downward one begins.
        if (isTop) {
            mHandler.removeCallbacksAndMessages(null);
            isTop = false;
        }
        isNormal = true;
        // Mirrors animationToTop: the margin grows one step per post until it reaches or passes
        // properties_topmargin, and is then clamped to that value and isNormal is cleared.
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin >= properties_topmargin) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = properties_topmargin;
            isNormal = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams();
                params.topMargin += SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(params);
                animationToNormal();
            }
        }, 5);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_register_email;
    }

}

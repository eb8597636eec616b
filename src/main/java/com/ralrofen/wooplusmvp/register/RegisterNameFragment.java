/*
 * Runs one registration page that collects a display name and a birth date and hands both to the
 * RegisterContract presenter, whose setName and setAge results decide, through dataUpload, how the
 * Next button is drawn. The birth date comes from a DatePickerDialog or, in the isRegisterForFB
 * and isRegisterForFBBind flows, is parsed from FacebookBean in initView. Either path stores it
 * through setAge and then calls RegisterActivity.clickNext once the name has at least two
 * characters. Soft-keyboard changes reach OnResize from the SoftKeyLinearLayout; they fade m_view,
 * toggle Next and slide mPropertiesView's top margin in steps posted on mHandler, with isTop and
 * isNormal telling each stepping loop whether the other is running.
 */
package com.ralrofen.wooplusmvp.register;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.FacebookBean;
import com.ralrofen.melvafen.customview.SoftKeyLinearLayout;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SizeUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

public class RegisterNameFragment extends RegisterViewPagerFragment implements SoftKeyLinearLayout.OnResizeListener, View.OnClickListener {

    TextView age_tv;

    TextInputLayout name_textinputlayout;

    EditText name_editText;

    TextView hitn_top;

    TextView hitn;

    View next;

    private SoftKeyLinearLayout softKeyLinearLayout;
    /**
     * Last chosen birth date, reused as the picker's starting date; in clickAge a year of 0
     * selects the default year and month, and a day of 0 the default day.
     */
    private int tempAgeYear = 0;
    private int tempAgeMonth = 0;
    private int tempAgeDay = 0;

    View mPropertiesView;
    /**
     * Years subtracted from the current year for the picker's default, so it opens 30 years back.
     */
    private int initYear = 30;

    /**
     * -1 means unset; OnResize stores the first height that reaches its small-change checks and
     * uses it as a floor when detecting the keyboard.
     */
    private int initalHeight = -1;

    /**
     * Resting top margin of mPropertiesView, 110 dp in pixels; animationToNormal climbs back to it
     * and pins it there.
     */
    private int properties_topmargin = SystemUtils.dipToPixel(MelvaFenApplication.getInstance(), 110);

    View m_view;

    /**
     * Mirrors the last visibility passed to onFragmentVisibleChange; OnResize ignores resizes
     * while this page is hidden.
     */
    boolean isVisiable = false;

    /**
     * A height change larger than this in one resize counts at once as the keyboard opening (a
     * drop) or closing (a rise).
     */
    private int mChangeSize = 200;

    /**
     * Only animationToTop and animationToNormal post here, so clearing this handler drops only
     * this fragment's stepping runnables.
     */
    private Handler mHandler = new Handler();
    /**
     * isTop is true while the slide-up loop is stepping and isNormal while the slide-down loop is;
     * slide-down cancels slide-up, and slide-up will not start while slide-down runs.
     */
    private boolean isTop = false;
    private boolean isNormal = false;

    TextView name_top;

    /**
     * Leaves the presenter null; methods such as initView, clickAge and dataUpload return early in
     * that case.
     */
    public RegisterNameFragment() {
        super(null);
    }

    /**
     * Android re-creates fragments through the no-arg constructor, so an instance rebuilt that way
     * has no presenter; the lint warning for this constructor is suppressed.
     */
    @SuppressLint("ValidFragment")
    public RegisterNameFragment(RegisterContract.Presenter mPresenter) {
        super(mPresenter);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_register_nameage;
    }

    /**
     * The widgets bound here are used without null checks by initView, the listeners and the
     * keyboard animations.
     */
    @Override
    protected void findView(View rootView) {
        name_textinputlayout = (TextInputLayout) $(R.id.name_textinputlayout);
        name_editText = (EditText) $(R.id.name_editText);
        hitn_top = (TextView) $(R.id.hitn_top);
        hitn = (TextView) $(R.id.hitn);
        age_tv = (TextView) $(R.id.age_tv);

        next = (View) $(R.id.next);

        mPropertiesView = (View) $(R.id.properties);

        m_view = (View) $(R.id.m_view);

        softKeyLinearLayout = (SoftKeyLinearLayout) $(R.id.softKey_viewgroup);

        name_top = (TextView) $(R.id.name_top);
    }

    /**
     * Only redraws Next as enabled or disabled from getNameClickable; callers run it only when
     * setName or setAge returns true.
     */
    private void dataUpload() {
        if (mPresenter == null)
            return;
        if (!mPresenter.getNameClickable()) {
            next.setBackgroundResource(R.drawable.register_btn_nocheckable);
        } else {
            next.setBackgroundResource(R.drawable.primary_btn_bg);
        }
    }

    private void clickAge() {
        if (mPresenter == null) return;
        if (mPresenter == null) {
            return;
        }
        // Logs only in the email flow; other flows open the picker without an event.
        if (mPresenter.isRegisterForEmail()) {
            FlurryAgent.logEvent("NewRegister_Step_EMName_MyAge");
        }
        // "MM" is 1-based but the picker's month is 0-based, hence the -1, so a day in March of
        // year Y opens the picker at year Y-30, monthOfYear 2, same day of month.
        int year = Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date())) - initYear;
        int monthOfYear = Integer.valueOf(new SimpleDateFormat("MM").format(new Date())) - 1;
        int dayOfMonth = Integer.valueOf(new SimpleDateFormat("dd").format(new Date()));
        // The last three arguments prefer a previously picked date over the default.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.Theme_Dialog_Alert,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Kept so that reopening the picker starts from this pick.
                        tempAgeYear = year;
                        tempAgeMonth = monthOfYear;
                        tempAgeDay = dayOfMonth;
                        // An age of 0 from calculateAge is shown as "18"; any other value is shown
                        // as is.
                        String age = DatePickerDialog.calculateAge(year, monthOfYear, dayOfMonth) == 0 ? "18" : String.valueOf(DatePickerDialog.calculateAge(year, monthOfYear, dayOfMonth));
                        hitn.setVisibility(View.GONE);
                        age_tv.setVisibility(View.VISIBLE);
                        age_tv.setText(age + "");
                        try {
                            // Tags ages 25 to 44 inclusive by the presenter's gender code: 1 logs
                            // the first event, anything else the second; a parse failure is caught
                            // and logged so the rest of the handler still runs.
                            boolean adult2544 = Integer.valueOf(age) >= 25 && Integer.valueOf(age) <= 44;
                            int tempGender = Integer.valueOf(mPresenter.getGender());
                            if (adult2544 && !TextUtils.isEmpty(mPresenter.getGender())) {
                                if (tempGender == 1) {
                                    FlurryAgent.logEvent("F1132_Male_25_44");
                                } else {
                                    FlurryAgent.logEvent("F1133_Female_25_44");
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onDateSet: ", e);
                        }
                        hitn_top.setVisibility(View.VISIBLE);
                        // The picker's month is 0-based, so it is raised by one: month 0, day 5 of
                        // year Y is stored as "Y-1-5" with no zero padding; Next is redrawn only
                        // when setAge reports true.
                        if (mPresenter.setAge(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)) {
                            dataUpload();
                        }


                        // Choosing a date doubles as pressing Next: a name under two characters
                        // shows an error, otherwise the activity advances.
                        if (name_editText.getText().toString().length() < 2) {
                            ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_name_short));
                        } else {
                            ((RegisterActivity) getActivity()).clickNext();
                        }
                    }
                },
                tempAgeYear != 0 ? tempAgeYear : year,
                tempAgeYear != 0 ? tempAgeMonth : monthOfYear,
                tempAgeDay != 0 ? tempAgeDay : dayOfMonth);
        dialog.show();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Stored before the null check below, so OnResize sees the new state even when there is no
        // presenter.
        this.isVisiable = isVisible;
        super.onFragmentVisibleChange(isVisible);
        if (mPresenter == null) return;
        // Logs one event for the first flow that matches, checked in the order email, bind,
        // isRegisterForFB, isRegisterForFBBind.
        if (isVisible) {
            if (mPresenter.isRegisterForEmail()) {
                FlurryAgent.logEvent("NewRegister_Step_EMName");
            } else if (mPresenter.isRegisterForBind()) {
                FlurryAgent.logEvent("NewBinding_Step_EMName");
            } else if (mPresenter.isRegisterForFB()) {
                FlurryAgent.logEvent("NewRegister_Step_FBName");
            } else if (mPresenter.isRegisterForFBBind()) {
                FlurryAgent.logEvent("NewBinding_Step_FBName");
            }
        }

        if (isVisible && TextUtils.isEmpty(name_editText.getText().toString())) {//可视状态而且输入框没有内容时弹出键盘
            // The field is made focusable first so that the runnable, run 500 ms later on the
            // application handler, can take focus and open the keyboard.
            name_editText.setFocusable(true);
            name_editText.setFocusableInTouchMode(true);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    name_editText.requestFocus();
                    ScreenUtils.showSoftKeyboard(getActivity());
                }
            }, 500);

        }
    }

    @Override
    protected void initView() {
        if (mPresenter == null) return;
        //从fb获取的数据
        if (mPresenter.isRegisterForFB() || mPresenter.isRegisterForFBBind()) {
            // The text watcher is attached later in this method, so this setText skips its
            // filtering and setName is called directly.
            if (!Utils.isEmpty(FacebookBean.getFacebookBean().getName())) {
                name_editText.setText(FacebookBean.getFacebookBean().getName());
                mPresenter.setName(FacebookBean.getFacebookBean().getName());
            }
            if (!Utils.isEmpty(FacebookBean.getFacebookBean().getBirthday())) {
                String birth = FacebookBean.getFacebookBean().getBirthday();
                // Read as month/day/year: "m/d/y" gives tempAgeMonth m, tempAgeDay d, tempAgeYear
                // y; any other number of parts leaves the age unset.
                String[] birthday = birth.split("/");
                if (birthday != null && birthday.length == 3) {
                    tempAgeMonth = Integer.parseInt(birthday[0]);
                    tempAgeDay = Integer.parseInt(birthday[1]);
                    tempAgeYear = Integer.parseInt(birthday[2]);
                    // This path uses Utils.calculateAge and shows its result unchanged, with no
                    // 0-to-18 substitution.
                    Integer age = Utils.calculateAge(tempAgeYear, tempAgeMonth, tempAgeDay);
                    hitn.setVisibility(View.GONE);
                    age_tv.setVisibility(View.VISIBLE);
                    age_tv.setText(age + "");
                    try {
                        boolean adult2544 = Integer.valueOf(age) >= 25 && Integer.valueOf(age) <= 44;
                        int tempGender = Integer.valueOf(mPresenter.getGender());
                        if (adult2544 && !TextUtils.isEmpty(mPresenter.getGender())) {
                            if (tempGender == 1) {
                                FlurryAgent.logEvent("F1132_Male_25_44");
                            } else {
                                FlurryAgent.logEvent("F1133_Female_25_44");
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onDateSet: ", e);
                    }
                    hitn_top.setVisibility(View.VISIBLE);
                    // The month is passed as parsed, giving the same year-month-day string shape
                    // as the picker path.
                    if (mPresenter.setAge(tempAgeYear + "-" + tempAgeMonth + "-" + tempAgeDay)) {
                        dataUpload();
                    }

                    // As after a pick, a complete prefill advances the pager straight from
                    // initView when the name is long enough.
                    if (name_editText.getText().toString().length() < 2) {
                        ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_name_short));
                    } else {
                        ((RegisterActivity) getActivity()).clickNext();
                    }
                }
            }
        }
        // Taps on the root layout reach onClick, which hides the keyboard.
        softKeyLinearLayout.setOnResizeListener(this);

        softKeyLinearLayout.setOnClickListener(this);

        name_textinputlayout.setHint(getString(R.string.Homepage_register1_username_placeholder));
        // The age text and the hint both open the picker only once the name has two characters,
        // hiding the keyboard first; the hint also logs an event in the email flow.
        age_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (name_editText.getText().toString().length() < 2) {
                    ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_name_short));
                    errorChange(true);
                } else {
                    ScreenUtils.hideSoftKeyboard(getActivity());
                    clickAge();
                }
            }
        });
        hitn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null) return;
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMName_MyAge");
                }
                if (name_editText.getText().toString().length() < 2) {
                    ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_name_short));
                    errorChange(true);
                } else {
                    ScreenUtils.hideSoftKeyboard(getActivity());
                    clickAge();
                }
            }
        });
        name_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Next action a short name shows the error; otherwise the cursor
                // is hidden and the picker opens only if no age is shown yet. Returning false in
                // every case leaves the action unconsumed, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (name_editText.getText().toString().length() < 2) {
                        ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_name_short));
                        errorChange(true);
                        return false;
                    }
                    name_editText.setCursorVisible(false);
                    if (TextUtils.isEmpty(age_tv.getText().toString())){
                        clickAge();
                    }
                    ScreenUtils.hideSoftKeyboard(getActivity());
                }
                return false;
            }
        });

        name_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs two Utils filters, then turns "--" into "-"; replaceAll does not overlap
                // matches, so "---" becomes "--" in one pass. A result that is a lone space is
                // trimmed to empty.
                String content = name_editText.getText().toString();

                String stringFilter = Utils.StringFilterNumCharAndSpace(content);
                stringFilter = Utils.StringFilterReplaceAllSpaceToSingleSpace(stringFilter).replaceAll("--", "-");
                if (stringFilter.equals(" ") || stringFilter.equals("")) {
                    stringFilter = stringFilter.trim();
                }
                // setText re-enters this watcher with the filtered text; the equality check ends
                // the repeat once filtering leaves the text unchanged, and the cursor is moved to
                // the end.
                if (!content.equals(stringFilter)) {
                    name_editText.setText(stringFilter);
                    name_editText.setSelection(stringFilter.length());
                }
                // setName gets the filtered text on every change; Next is redrawn only when it
                // returns true.
                if (mPresenter != null && mPresenter.setName(stringFilter)) dataUpload();
                // Two or more characters clear the error underline; the email flow logs an event
                // on each such change.
                if (s.toString().length() >= 2) {
                    errorChange(false);
                    if (mPresenter == null) return;
                    if (mPresenter.isRegisterForEmail()) {
                        FlurryAgent.logEvent("NewRegister_Step_EMName_MyName");
                    }
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name length is checked here; the birth date is not.
                if (mPresenter == null) return;
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMName_Next");
                }
                if (name_editText.getText().toString().length() < 2) {
                    ((RegisterActivity) getActivity()).showErrorMsg(getString(R.string.Register_error_name_short));
                    errorChange(true);
                } else {
                    ((RegisterActivity) getActivity()).clickNext();
                }
            }
        });
    }

    /**
     * Switches the field between an error state (name_top shown, error_line under the text) and a
     * normal one (name_top hidden, garyline). setBounds is needed because setCompoundDrawables
     * draws with the drawables' current bounds, not their intrinsic size.
     */
    private void errorChange(boolean b) {
        if (b) {
            name_top.setVisibility(View.VISIBLE);
            Drawable melvaFen = getResources().getDrawable(
                    R.drawable.error_line);
            melvaFen.setBounds(0, 0,
                    melvaFen.getMinimumWidth(),
                    melvaFen.getMinimumHeight());
            name_editText.setCompoundDrawables(null, null,
                    null, melvaFen);
        } else {
            name_top.setVisibility(View.GONE);
            Drawable melvaFen = getResources().getDrawable(
                    R.drawable.garyline);
            melvaFen.setBounds(0, 0,
                    melvaFen.getMinimumWidth(),
                    melvaFen.getMinimumHeight());
            name_editText.setCompoundDrawables(null, null,
                    null, melvaFen);
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {

        if (!isVisiable) {
            return;
        }
        // Resizes are ignored when the old size is 0, as on the first layout.
        if (oldw == 0 || oldh == 0) {
            return;
        }
        // A drop of more than mChangeSize counts as the keyboard opening, e.g. oldh 1800 and h
        // 1000 give -800; a rise of more than mChangeSize counts as it closing.
        if (oldw != 0 && h - oldh < -mChangeSize) {
            openSoftKeyBoard();
            return;
        }
        if (oldw != 0 && h - oldh > mChangeSize) {
            closeSoftKeyBoard();
            return;
        }
        // Smaller changes compare h with the lower of oldh and initalHeight: with initalHeight
        // 1000 and oldh 1100, h 1050 does nothing while h 950 opens.
        if (initalHeight == -1) {
            initalHeight = h;
        }
        if (h < (oldh > initalHeight ? initalHeight : oldh)) {
            openSoftKeyBoard();
        } else if (h > oldh) {
            closeSoftKeyBoard();
        }
    }

    /**
     * Fades m_view in over 500 ms; setFillAfter keeps the end state once the animation finishes.
     * It then slides the properties back down and shows Next.
     */
    private void closeSoftKeyBoard() {
        Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.show_alpha);
        am.setFillAfter(true);
        am.setDuration(500);
        m_view.startAnimation(am);
        animationToNormal();
        next.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of closeSoftKeyBoard: shows the cursor, fades m_view out, slides the properties up
     * and hides Next.
     */
    private void openSoftKeyBoard() {
        name_editText.setCursorVisible(true);
        Animation am = AnimationUtils.loadAnimation(getActivity(), R.anim.disapper_alpha);
        am.setFillAfter(true);
        m_view.startAnimation(am);
        animationToTop();
        next.setVisibility(View.GONE);
    }

    /**
     * While isNormal this does nothing; otherwise each call lowers the top margin by
     * SizeUtils.getHeight(30) and reposts after 5 ms until the margin is at or below 0, then pins
     * it at 0. With a 330 px margin and a 90 px step the margins run 240, 150, 60, -30, then 0.
     */
    private void animationToTop() {
        if (isNormal)
            return;
        isTop = true;
        // The clamp edits the params in place, so requestLayout is needed to apply it.
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin <= 0) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = 0;
            mPropertiesView.requestLayout();
            isTop = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams();
                temp.topMargin -= SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(temp);
                animationToTop();
            }
        }, 5);
    }

    /**
     * Cancels any pending slide-up step, then raises the margin by the same step every 5 ms until
     * it reaches properties_topmargin, where it is pinned; isNormal stays true until then, which
     * keeps animationToTop from starting.
     */
    private void animationToNormal() {
        if (isTop) {
            mHandler.removeCallbacksAndMessages(null);
            isTop = false;
        }
        isNormal = true;
        if (((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin >= properties_topmargin) {
            ((ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams()).topMargin = properties_topmargin;
            mPropertiesView.requestLayout();
            isNormal = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams temp = (ViewGroup.MarginLayoutParams) mPropertiesView.getLayoutParams();
                temp.topMargin += SizeUtils.getHeight(30);
                mPropertiesView.setLayoutParams(temp);
                animationToNormal();
            }
        }, 5);
    }

    /**
     * Only the root layout is registered with this listener, so any tap that reaches it hides the
     * keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.softKey_viewgroup:
                ScreenUtils.hideSoftKeyboard(getActivity());
                break;
        }
    }
}

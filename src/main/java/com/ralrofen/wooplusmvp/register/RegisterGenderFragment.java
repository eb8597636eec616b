/*
 * Runs the gender step of the registration pager. Two own-gender checkboxes and three looking-for
 * checkboxes each act as a radio group and push string codes into the shared presenter. Every
 * change re-checks whether the next button should look enabled. The presenter's flow (email, bind,
 * Facebook, Facebook bind) picks the analytics event names and decides whether the cached Facebook
 * profile pre-checks a gender. initView dereferences the views set in findView, so it must run
 * after it, and it returns early when there is no presenter. Pressing next hands control back to
 * the hosting RegisterActivity.
 */
package com.ralrofen.wooplusmvp.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.PrivacyActivity;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.activity.TermsActivity;
import com.ralrofen.melvafen.bean.FacebookBean;
import com.ralrofen.melvafen.utils.FlurryAgent;

/**
 * The lint warning is suppressed because of the presenter-taking constructor; a fragment recreated
 * through the no-argument constructor has a null presenter, which each presenter-using method here
 * checks before doing anything.
 */
@SuppressLint("ValidFragment")
public class RegisterGenderFragment extends RegisterViewPagerFragment implements View.OnClickListener {
    LinearLayout gender_view;
    CheckBox am_sex1;
    CheckBox am_sex2;
    CheckBox look_sex1;
    CheckBox look_sex2;
    CheckBox look_sex3;
    View next;
    View terms;
    View privacy;

    /**
     * Counts how often the page has become visible with a presenter present. dataUpload clicks
     * next by itself only while this is exactly 1, so a completed choice on the first visit
     * advances the pager automatically. At 0, or at 2 and above after coming back, the user must
     * press next.
     */
    int showTime = 0;

    public RegisterGenderFragment() {
        super(null);
    }

    public RegisterGenderFragment(RegisterContract.Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (mPresenter == null) {
            return;
        }
        if (isVisible) {
            showTime = showTime + 1;
            if (mPresenter.isRegisterForEmail()) {
                FlurryAgent.logEvent("NewRegister_Step_EMGender");
            } else if (mPresenter.isRegisterForBind()) {
                FlurryAgent.logEvent("NewBinding_Step_EMGender");
            } else if (mPresenter.isRegisterForFB()) {
                FlurryAgent.logEvent("NewRegister_Step_FBGender");
            } else if (mPresenter.isRegisterForFBBind()) {
                FlurryAgent.logEvent("NewBinding_Step_FBGender");
            }
        }
    }

    @Override
    protected void findView(View convertView) {
        gender_view = (LinearLayout) $(R.id.gender_view);
        am_sex1 = (CheckBox) $(R.id.am_sex1);
        am_sex2 = (CheckBox) $(R.id.am_sex2);
        look_sex1 = (CheckBox) $(R.id.look_sex1);
        look_sex2 = (CheckBox) $(R.id.look_sex2);
        look_sex3 = (CheckBox) $(R.id.look_sex3);
        next = (View) $(R.id.next);
        terms = (View) $(R.id.terms);
        privacy = (View) $(R.id.privacy);
    }

    /**
     * Runs after every checkbox change, whether checked or unchecked. When the presenter says the
     * step is incomplete, next only gets the disabled-looking background; its click listener stays
     * attached. Otherwise, during the first visit, next is clicked programmatically before its
     * background switches to the active one.
     */
    private void dataUpload() {
        if (mPresenter == null) {
            return;
        }
        if (!mPresenter.getGenderClickable()) {
            next.setBackgroundResource(R.drawable.register_btn_nocheckable);
        } else {
            if(showTime == 1) {
                next.performClick();
            }
            next.setBackgroundResource(R.drawable.primary_btn_bg);
        }
    }

    @Override
    protected void initView() {
        if (mPresenter == null) {
            return;
        }
        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);
        // The presenter gets the checkbox container so it can apply a default; if it checks any
        // box, none of the listeners below see that change, because they are attached afterwards.
        mPresenter.initDefaultGender(gender_view);
        next.setOnClickListener(this);
        // The own-gender pair acts as a radio group: checking one box unchecks the other and makes
        // itself unclickable, so once a choice is made it cannot be cleared by tapping. am_sex1
        // stores "2" and am_sex2 stores "1". The sibling is unchecked before setGender, so the
        // dataUpload run by the sibling's listener still sees the previous gender, and the final
        // dataUpload here sees the new one. In the email flow the event is logged on each change,
        // so switching from one box to the other logs it twice.
        am_sex1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter == null) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMGender_MyGender");
                }
                if (isChecked) {
                    am_sex2.setChecked(false);
                    am_sex2.setClickable(true);
                    am_sex1.setClickable(false);
                    mPresenter.setGender("2");
                }
                dataUpload();
            }
        });
        am_sex2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter == null) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMGender_MyGender");
                }
                if (isChecked) {
                    am_sex1.setChecked(false);
                    am_sex1.setClickable(true);
                    am_sex2.setClickable(false);
                    mPresenter.setGender("1");
                }
                dataUpload();
            }
        });
        // The looking-for boxes follow the same pattern over three boxes, storing "2", "1" and "3"
        // for look_sex1, look_sex2 and look_sex3. Here the code is stored before the siblings are
        // unchecked, so the dataUpload calls made by the siblings' listeners already see the new
        // choice.
        look_sex1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter == null) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMGender_LikeGender");
                }
                if (isChecked) {
                    mPresenter.setLookingFor("2");
                    look_sex2.setChecked(false);
                    look_sex3.setChecked(false);
                    look_sex1.setClickable(false);
                    look_sex2.setClickable(true);
                    look_sex3.setClickable(true);
                }
                dataUpload();
            }
        });
        look_sex2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter == null) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMGender_LikeGender");
                }
                if (isChecked) {
                    mPresenter.setLookingFor("1");
                    look_sex3.setChecked(false);
                    look_sex1.setChecked(false);
                    look_sex1.setClickable(true);
                    look_sex2.setClickable(false);
                    look_sex3.setClickable(true);
                }
                dataUpload();
            }
        });
        look_sex3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPresenter == null) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMGender_LikeGender");
                }
                if (isChecked) {
                    mPresenter.setLookingFor("3");
                    look_sex1.setChecked(false);
                    look_sex2.setChecked(false);
                    look_sex1.setClickable(true);
                    look_sex2.setClickable(true);
                    look_sex3.setClickable(false);
                }
                dataUpload();
            }
        });
        // Facebook flows pre-select the user's own gender from the cached profile. "male" checks
        // am_sex2, which stores "1", and "female" checks am_sex1, which stores "2". Any other
        // value, including null, leaves the boxes as initDefaultGender set them. The listeners are
        // already attached, so this takes the same store-and-dataUpload path as a tap.
        if (mPresenter.isRegisterForFB() || mPresenter.isRegisterForFBBind()) {
            if ("male".equals(FacebookBean.getFacebookBean().getGender())) {
                am_sex1.setChecked(false);
                am_sex2.setChecked(true);
            } else if ("female".equals(FacebookBean.getFacebookBean().getGender())) {
                am_sex1.setChecked(true);
                am_sex2.setChecked(false);
            }
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_register_sex;
    }

    /**
     * Terms and privacy open their activities without needing a presenter. Next needs one and also
     * needs the host to be a RegisterActivity, since the cast throws ClassCastException otherwise.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.terms:
                startActivity(new Intent(getActivity(), TermsActivity.class));
                break;
            case R.id.privacy:
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
                break;
            case R.id.next:
                if (mPresenter == null) {
                    return;
                }
                if (mPresenter.isRegisterForEmail()) {
                    FlurryAgent.logEvent("NewRegister_Step_EMGender_Next");
                }
                ((RegisterActivity) getActivity()).clickNext();
                break;
        }
    }
}

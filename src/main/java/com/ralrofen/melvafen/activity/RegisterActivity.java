/*
 * Hosts the multi-step sign-up wizard: a ViewPager of step fragments that all share one presenter,
 * plus overlay fragments (location, image clip) stacked in the content_view container above it.
 * Touch paging is blocked, so the Next and Cancel buttons and the back key move currentPage, which
 * is kept in step with the pager. The page list is chosen from the presenter's register mode,
 * which initData sets from the launch intent before initView builds the pages. On the last page a
 * Next press runs the scam-check and register calls on the presenter. The presenter calls back
 * through the RegisterContract.View methods to show errors, show and hide a loading dialog, and
 * finish the flow.
 */
package com.ralrofen.melvafen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.FragmentPagerAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.dialog.ErrorDialog;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.manager.ScammerManager;
import com.ralrofen.melvafen.reflection.FixedSpeedScroller;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvp.register.RegisterAvatarFragment;
import com.ralrofen.wooplusmvp.register.RegisterClipFragment;
import com.ralrofen.wooplusmvp.register.RegisterContract;
import com.ralrofen.wooplusmvp.register.RegisterEmailFragment;
import com.ralrofen.wooplusmvp.register.RegisterFbAvatarFragment;
import com.ralrofen.wooplusmvp.register.RegisterGenderFragment;
import com.ralrofen.wooplusmvp.register.RegisterLocationFragment;
import com.ralrofen.wooplusmvp.register.RegisterNameFragment;
import com.ralrofen.wooplusmvp.register.RegisterPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.view.dialog.LoadingDialog;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, RegisterContract.View {


    /**
     * Callback pair for the result of a Facebook upload: one method for success and one for
     * failure, which carries an error message.
     */
    public interface UploadFacebookListener {
        void uploadFacebookSuccess();

        void uploadFacebookFailed(String errorMsg);
    }

    //****************************************************
    // variables
    //****************************************************
    private int currentPage = 0;
    /**
     * Set by showLocation and kept so onActivityResult can forward results to the location step.
     */
    RegisterLocationFragment registerLocationFragment;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private View mNextBtn, mImageCancelBtn;
    FragmentManager mFragmentManager;
    /**
     * True while an overlay fragment is added over the pager; back() then removes the overlay
     * instead of going back a page.
     */
    boolean otherFragmentShow = false;
    RegisterClipFragment registerClipFragment;


    /**
     * Created lazily by showLoadingView and set back to null after each dismissal, so the next
     * show builds a new dialog.
     */
    Dialog mLoadingDialog;
    private RegisterContract.Presenter mPresenter;
    private FixedSpeedScroller mScroller;
    private RegisterEmailFragment registerEmailFragment;


    /**
     * Mode read from the launch intent (default 3) and restored from the saved state; initData
     * passes it to the presenter, which picks the page set from it.
     */
    private int registerType;

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * A VPN, if one is on, is reported to the presenter before any step check. Steps 0 and 1
     * advance only when the presenter says their input is ready; every later step advances at
     * once.
     */
    public void clickNext() {
        if (SystemUtils.isVpnConnected()) {
            mPresenter.setVpnOn();
        }
        switch (currentPage) {
            case 0:
                if (mPresenter.getGenderClickable()) {
                    forward();
                }
                break;
            case 1:
                if (mPresenter.getNameClickable()) {
                    forward();
                }
                break;
            default:
                forward();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (registerLocationFragment != null)
            registerLocationFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes whatever fragment sits in content_view, with no animation. It uses commit(), which
     * throws if called after the state has been saved.
     */
    public void dissmissOtherFragmentNoAnimations() {
        otherFragmentShow = false;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment baseFragment = mFragmentManager.findFragmentById(R.id.content_view);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.remove(baseFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same removal as above but with an exit animation, and commitAllowingStateLoss(), so it does
     * not throw after onSaveInstanceState.
     */
    public void dissmissOtherFragment() {
        otherFragmentShow = false;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment baseFragment = mFragmentManager.findFragmentById(R.id.content_view);
        // An enter animation of 0 means none; only the removed fragment slides out.
        transaction.setCustomAnimations(0, R.anim.push_left_out);
        transaction.remove(baseFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds a new clip fragment over the pager with slide-in and slide-out animations; back() uses
     * it when leaving the last email step.
     */
    public void showClipForBack() {
        otherFragmentShow = true;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        // Each call builds a new fragment, so registerClipFragment always points at the latest
        // one.
        registerClipFragment = new RegisterClipFragment(mPresenter);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(R.id.content_view, registerClipFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showClip() {
        otherFragmentShow = true;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        registerClipFragment = new RegisterClipFragment(mPresenter);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.add(R.id.content_view, registerClipFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the location step as an overlay; forward() calls it when a location is required but no
     * country code is known yet.
     */
    public void showLocation() {
        otherFragmentShow = true;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        registerLocationFragment = new RegisterLocationFragment(mPresenter);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The four-argument form also sets the pop animations, so leaving by the back stack slides
        // the same way.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
        transaction.add(R.id.content_view, registerLocationFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setTitle(int status) {
        View titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setVisibility(status);
        }
    }


    @Override
    public void showErrorMsg(String msg) {
        ErrorDialog.showMessage(RegisterActivity.this, msg);
    }

    @Override
    public void showErrorMsg(ErrorBean errorBean) {
        if (errorBean.getCode()
                .equals("405")
                && registerEmailFragment != null) {
            registerEmailFragment.showSignIn();
        } else {
            ErrorDialog.showMessage(RegisterActivity.this, errorBean.getMessage());
        }
    }

    public void showErrorMsgAndBtn(String msg, String btnTxt, View.OnClickListener onClickListener) {
        ErrorDialog.showMessage(RegisterActivity.this, msg, btnTxt, onClickListener);
    }

    @Override
    public void showLoadingView() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    @Override
    public void showLoadingView(HttpCustomRequest request) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != request) {
                    request.cancel();
                }
            }
        });
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingView() {
        // Posting with a delay of 0 runs the body on the main thread after the current work,
        // whatever thread called it.
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    if (mLoadingDialog.isShowing()) {
                        // The dialog's base context is checked so cancel() is not called on a
                        // window whose activity is finishing or destroyed; isDestroyed() exists
                        // only from API 17, hence the version branch.
                        ContextWrapper contextWrapper = (ContextWrapper) mLoadingDialog.getContext();
                        Context context = contextWrapper.getBaseContext();
                        if (context instanceof Activity) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                                    mLoadingDialog.cancel();
                                }
                            } else {
                                if (!((Activity) context).isFinishing()) {
                                    mLoadingDialog.cancel();
                                }
                            }
                        } else {
                            mLoadingDialog.cancel();
                        }
                    }
                    // Cleared even when the dialog was not showing, so the next showLoadingView
                    // builds a new dialog.
                    mLoadingDialog = null;
                }
            }
        }, 0);

    }

    @Override
    public void registerComplete() {
        Intent intent = new Intent(RegisterActivity.this, DispatcherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        MelvaFenApplication.getInstance()
                .finishAllActivity();
    }

    @Override
    public void showWarningDialog() {
        // The runnable runs from the warning dialog: it finishes all tracked activities before
        // opening the login screen.
        ScammerManager.showWarningDialog(RegisterActivity.this, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MelvaFenApplication.getInstance()
                        .finishAllActivity();
                RegisterActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void uploadPhotoFail() {
        // Only mode 3 reacts: it shows a toast and steps back one page to the photo step, hiding
        // the keyboard as back() does.
        if (registerType == 3) {
            Toast.makeText(this, R.string.register_photo_fail, Toast.LENGTH_LONG)
                    .show();
            //come back to avatar
            currentPage--;
            mViewPager.setCurrentItem(currentPage);
            changeBtn();
            ScreenUtils.hideSoftKeyboard(RegisterActivity.this);
            ScreenUtils.closeInputMethod(RegisterActivity.this);
        }
    }

    @Override
    @SuppressLint("CallNeedsPermission")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is being rebuilt from saved state it calls finish() and restores
        // registerType before the layout is set up.
        if (savedInstanceState != null) {
            finish();
            registerType = savedInstanceState.getInt("registerType");
        }

        setContentView(R.layout.register_view);
        // The presenter must exist before initData and initView, since both call it.
        setPresenter(new RegisterPresenter(MelvaFenApplication.getInstance(), this));
        initData();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same key that onCreate reads back.
        savedInstanceState.putInt("registerType", registerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() runs on every resume, not only the first.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run before initView: setRegisterType here decides which isRegisterFor* check initView
     * matches.
     */
    private void initData() {
        if (getIntent() != null) {
            // With no extra the mode is 3; an intent is always present for a started activity, so
            // the null check only guards.
            registerType = getIntent().getIntExtra("intent_register_type", 3);
        }

        // Mode 4 also copies the email and password extras into the presenter.
        if (registerType == 4) {
            FlurryAgent.logEvent("New_NewBinding_EM_Action");
            mPresenter.setEmail(getIntent().getStringExtra(
                    "intent_email"));
            mPresenter.setPass(getIntent().getStringExtra(
                    "intent_password"));
        }else if (registerType == 3) {
            FlurryAgent.logEvent("New_Register_Email_Action");
        } else if (registerType == 1) {
            FlurryAgent.logEvent("New_Register_FB_Action");
        } else if (registerType == 2) {
            FlurryAgent.logEvent("New_NewBinding_FB_Action");
        }
        mPresenter.setRegisterType(registerType);
    }


    /**
     * Builds the page list for the current mode: the email mode gets four steps (gender, name,
     * photo, email), and the Facebook and bind modes get three. The offscreen limit equals the
     * page count minus one, so every step fragment stays alive while paging.
     */
    private void initView() {
        mImageCancelBtn = findViewById(R.id.cancel_btn);
        mImageCancelBtn.setOnClickListener(this);

        mNextBtn = findViewById(R.id.next);
        mNextBtn.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.register_viewpager);
        mFragmentList = new ArrayList<Fragment>();
        if (mPresenter.isRegisterForEmail()) {
            mFragmentList.add(new RegisterGenderFragment(mPresenter));
            mFragmentList.add(new RegisterNameFragment(mPresenter));
            mFragmentList.add(new RegisterAvatarFragment(mPresenter));
            registerEmailFragment = new RegisterEmailFragment(mPresenter);
            mFragmentList.add(registerEmailFragment);
            mViewPager.setOffscreenPageLimit(3);
        } else if (mPresenter.isRegisterForFB() || mPresenter.isRegisterForFBBind()) {
            mFragmentList.add(new RegisterGenderFragment(mPresenter));
            mFragmentList.add(new RegisterNameFragment(mPresenter));
            mFragmentList.add(new RegisterFbAvatarFragment(mPresenter));
            mViewPager.setOffscreenPageLimit(2);
        } else if (mPresenter.isRegisterForBind()) {
            mFragmentList.add(new RegisterGenderFragment(mPresenter));
            mFragmentList.add(new RegisterNameFragment(mPresenter));
            mFragmentList.add(new RegisterAvatarFragment(mPresenter));
            mViewPager.setOffscreenPageLimit(2);
        }
        // swap in a scroller with a fixed paging speed
        try {
            // Replaces the ViewPager's private scroller by reflection to set the paging speed and
            // interpolator; if that fails the default scroller stays and the error is only
            // printed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onTouch consumes every touch, so swipes never change the page and currentPage cannot
        // drift from the pager.
        mViewPager.setOnTouchListener(this);

        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        FlurryAgent.logEvent("Register_Step_Name");
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * When a scam check is due, the presenter checks sign-up permission first. Otherwise an error
     * already stored by ScammerManager shows the warning dialog, and with no error the presenter
     * registers. The keyboard is hidden before either request.
     */
    public void doRegister() {
        if (ScammerManager.isNeedCheck()) {
            ScreenUtils.hideSoftKeyboard(RegisterActivity.this);
            ScreenUtils.closeInputMethod(RegisterActivity.this);
            mPresenter.checkSignUpPermission();
        } else {
            if (ScammerManager.getErrorBean() != null) {
                showWarningDialog();
            } else {
                ScreenUtils.hideSoftKeyboard(RegisterActivity.this);
                ScreenUtils.closeInputMethod(RegisterActivity.this);
                mPresenter.register();
            }
        }
    }

    @Override
    public void doNext() {
    }

    private void forward() {
        // In the email mode, leaving step 2 or 3 without a known country code when the presenter
        // requires a location opens the location step instead and keeps the page.
        if (mPresenter.isRegisterForEmail()) {
            if (currentPage == 2 || currentPage == 3) {
                if (mPresenter.mustGps() && TextUtils.isEmpty(LocationCustomManager.getCountry_iso())) {
                    showLocation();
                    return;
                }
            }
        }
        // The three-step modes make the same check only on step 2, their last page.
        if (mPresenter.isRegisterForFB() || mPresenter.isRegisterForFBBind() || mPresenter.isRegisterForBind()) {
            if (currentPage == 2) {
                if (mPresenter.mustGps() && TextUtils.isEmpty(LocationCustomManager.getCountry_iso())) {
                    showLocation();
                    return;
                }
            }
        }
        // On the last page a Next press registers; otherwise it moves one page. For example, with
        // the four email steps, page 3 calls doRegister and page 1 moves to page 2.
        if (currentPage == mViewPager.getAdapter()
                .getCount() - 1) {
            doRegister();
        } else {
            currentPage++;
            mViewPager.setCurrentItem(currentPage);
            changeBtn();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }


    /**
     * On step 0 the activity closes. With an overlay shown, only the overlay is removed and the
     * page stays the same.
     */
    private void back() {
        if (currentPage == 0) {
            finish();
        } else if (otherFragmentShow) {
            dissmissOtherFragment();
        } else {
            // Leaving the last email step also puts the clip fragment over the pager while moving
            // back; the Facebook case only logs an event.
            if (mPresenter.isRegisterForEmail() && currentPage == mViewPager.getAdapter()
                    .getCount() - 1) {
                showClipForBack();
                FlurryAgent.logEvent("NewRegister_JumpBack");
            } else if (mPresenter.isRegisterForFB() && currentPage == mViewPager.getAdapter()
                    .getCount() - 1) {
                FlurryAgent.logEvent("NewRegister_FBJumpBack");
            }
            currentPage--;
            mViewPager.setCurrentItem(currentPage);
            changeBtn();
            ScreenUtils.hideSoftKeyboard(RegisterActivity.this);
            ScreenUtils.closeInputMethod(RegisterActivity.this);
        }
    }


    private void changeBtn() {
    }


    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Cancel behaves as Back, and Next runs the step checks in clickNext.
        switch (view.getId()) {
            case R.id.cancel_btn:
                back();
                break;
            case R.id.next:
                clickNext();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

}

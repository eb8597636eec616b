/*
 * Runs the location step of registration. Once a location provider is on and fine-location
 * permission is held, it shows a spinner, waits two seconds, then asks LocationCustomManager to
 * resolve the country code. On success the hosting RegisterActivity either moves to the next page
 * (email flow) or registers directly (bind and Facebook flows); on error the failure text appears.
 * Tapping next or the content area starts this chain: system location settings when no provider is
 * enabled, otherwise the permission check in RegisterLocationFragmentPermissionsDispatcher, which
 * calls back into checkAppGpsOpen or onNeverAskAgain. ButterKnife binds the views in onCreateView
 * and unbinds them in onDestroyView.
 */
package com.ralrofen.wooplusmvp.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.RegisterActivity;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.melvafen.utils.FlurryAgent;

import io.rong.imkit.utilities.PermissionCheckUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@SuppressLint("ValidFragment")
@RuntimePermissions
public class RegisterLocationFragment extends RegisterViewPagerFragment implements View.OnClickListener {

    /**
     * next is found through findView rather than ButterKnife, so unbind does not clear it; only
     * the four annotated fields become null.
     */
    View next;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.fail_text)
    TextView failText;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.content_view)
    LinearLayout contentView;
    Unbinder unbinder;

    public RegisterLocationFragment() {
        super(null);
    }

    public RegisterLocationFragment(RegisterContract.Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void findView(View convertView) {
        next = (View) $(R.id.next);
    }

    /**
     * Logs the flow's step event when the views are set up. If LocationCustomManager reports GPS
     * already open, the lookup starts at once without going through the permission check.
     */
    @Override
    protected void initView() {
        if (mPresenter == null) {
            return;
        }
        if (mPresenter.isRegisterForEmail()) {
            FlurryAgent.logEvent("NewRegister_Step_EMLocation");
        } else if (mPresenter.isRegisterForBind()) {
            FlurryAgent.logEvent("NewBinding_Step_EMLocation");
        } else if (mPresenter.isRegisterForFB()) {
            FlurryAgent.logEvent("NewRegister_Step_FBLocation");
        } else if (mPresenter.isRegisterForFBBind()) {
            FlurryAgent.logEvent("NewBinding_Step_FBLocation");
        }
        next.setOnClickListener(this);
        if (LocationCustomManager.checkGpsOpen()){
            gpsOpen();
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (getActivity() instanceof RegisterActivity) {

            }
        }
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_register_location;
    }

    /**
     * Reached through the dispatcher once the permission is held or has just been granted; it
     * still re-reads the providers, because the user may have come back without enabling one.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void checkAppGpsOpen() {
        checkLocationPermission();
    }

    /**
     * The dispatcher acts only on its own request code, so other codes, such as 100 used in
     * onNeverAskAgain, get no handling here.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RegisterLocationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dispatcher calls this when the permission was denied and no rationale can be shown; the
     * request is handed to PermissionCheckUtil with code 100.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onNeverAskAgain() {
        PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
    }

    /**
     * With neither the GPS nor the network provider enabled, the user goes to system location
     * settings with request 101; otherwise the permission check runs immediately.
     */
    @Override
    public void onClick(View v) {
        LocationManager locationManager = (LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否开启，如果没开启，就去设置界面
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
        } else {
            RegisterLocationFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
        }
    }

    /**
     * Any result, from settings (101) or anything else, re-runs the permission check whatever
     * resultCode is. Whether location was actually turned on is decided later by
     * checkLocationPermission reading the providers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                RegisterLocationFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
                break;
            default:
                RegisterLocationFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
        }
    }

    /**
     * Means a lookup is in progress, not that GPS is on. It is set when gpsOpen starts and cleared
     * on success, on error, or when the spinner cannot be shown. Repeated taps during the
     * two-second delay or the request therefore start only one lookup.
     */
    boolean isGpsOpen = false;

    /**
     * Showing the spinner throws if the bound views were cleared by unbind. The exception is then
     * logged, the guard is reset and no lookup starts.
     */
    private void gpsOpen() {
        if (!isGpsOpen) {
            isGpsOpen = true;
            try {
                progressBar.setVisibility(View.VISIBLE);
                content.setVisibility(View.INVISIBLE);
                failText.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
            } catch (Exception e) {
                FlurryAgent.logException(e);
                isGpsOpen = false;
                return;
            }
            // Posted on the application's handler with a 2000 ms delay, so it still runs if the
            // fragment has been detached meanwhile. The success path checks getActivity and the
            // error path null-checks each view for that reason.
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocationCustomManager.initCountry_iso(new RequestCustomCallBack<String>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            isGpsOpen = false;
                            if (!(getActivity() instanceof RegisterActivity)) {
                                return;
                            }
                            // The email flow dismisses the other fragments and moves the pager on;
                            // the bind and Facebook flows call doRegister directly. The spinner is
                            // left showing in both cases.
                            if (mPresenter.isRegisterForEmail()) {
                                ((RegisterActivity) getActivity()).dissmissOtherFragment();
                                ((RegisterActivity) getActivity()).clickNext();
                            } else if (mPresenter.isRegisterForBind() || mPresenter.isRegisterForFB() || mPresenter.isRegisterForFBBind()) {
                                ((RegisterActivity) getActivity()).doRegister();
                            }
                        }

                        @Override
                        public void onError(@android.support.annotation.NonNull ErrorBean returnBean) {
                            super.onError(returnBean);
                            isGpsOpen = false;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (content != null) {
                                content.setVisibility(View.INVISIBLE);
                            }
                            if (failText != null) {
                                failText.setVisibility(View.VISIBLE);
                            }
                            if (next != null) {
                                next.setVisibility(View.GONE);
                            }
                        }

                        // Opts out of the callback's automatic error display, leaving the fail
                        // text as the only feedback.
                        @Override
                        public boolean autoShowError() {
                            return false;
                        }
                    });
                }
            }, 2000);
        }
    }

    /**
     * Checks location providers rather than permission. With GPS or network enabled it starts the
     * lookup; with neither it does nothing and the screen stays as it is.
     */
    private void checkLocationPermission() {
        if (mPresenter == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            gpsOpen();
        }
    }


    /**
     * Tapping the content area behaves the same as tapping next.
     */
    @OnClick(R.id.content_view)
    public void onViewClicked() {
        next.performClick();
    }

    /**
     * Binding must follow the superclass's inflation, because it looks the fields up in the
     * returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbind sets the four bound fields to null, which the error callback's null checks allow for.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

/*
 * Gates card loading on location access. btn1 checks whether the GPS or network provider is on. If
 * one is, it runs the fine-location permission check through
 * CardsLocationFragmentPermissionsDispatcher. If neither is, it opens the system location settings
 * and repeats the check once that screen returns. Both the granted and the denied outcome start
 * card loading and change the main activity's dialog view, so the flow goes on either way. The
 * caller's listener runs after btn1's own handling and is attached directly to btn2.
 */
package com.ralrofen.wooplusmvp.cards;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralrofen.component.ComponentForCard;
import com.ralrofen.melvafen.R;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import melvafen.mason.com.base.core.BaseFragment;

@SuppressLint("ValidFragment")
@RuntimePermissions
public class CardsLocationFragment extends BaseFragment {
    /**
     * Set only by the second constructor; it stays null when the no-argument constructor is used,
     * which is why btn1 checks it before calling.
     */
    View.OnClickListener onClickListener;

    public CardsLocationFragment() {
    }

    public CardsLocationFragment(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    View btn1, btn2;

    @Override
    protected void findView(View view) {
        btn1 = $(R.id.btn1);
        btn2 = $(R.id.btn2);
    }

    @Override
    protected void initView() {
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                // Either provider being enabled counts as location being on, so only the settings
                // branch handles the case where both are off.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    CardsLocationFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(CardsLocationFragment.this);
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 101 is the value onActivityResult matches to rerun the
                    // permission check.
                    startActivityForResult(intent, 101);
                }
                // Runs straight after either branch, before any permission dialog or settings
                // screen has produced a result.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }

            }
        });
        // Passing a null listener here leaves btn2 with no click handling.
        btn2.setOnClickListener(onClickListener);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_cardslocation;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not inspected, so the check reruns whether or not location was switched on
        // in settings.
        if (requestCode == 101) {
            CardsLocationFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
        }
    }

    /**
     * Called by the dispatcher once ACCESS_FINE_LOCATION is held, either already or after being
     * granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void checkAppGpsOpen() {
        ComponentForCard.startCardLoading();
        V2MainActivity.getInsance().dialogViewChange(V2MainActivity.getInsance(), false, 500);
    }

    /**
     * Does the same work as checkAppGpsOpen, so a refusal does not block card loading.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void checkAppGpsOpenDenied() {
        ComponentForCard.startCardLoading();
        V2MainActivity.getInsance().dialogViewChange(V2MainActivity.getInsance(), false, 500);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to the dispatcher lets it choose between checkAppGpsOpen and
        // checkAppGpsOpenDenied.
        CardsLocationFragmentPermissionsDispatcher.onRequestPermissionsResult(CardsLocationFragment.this, requestCode, grantResults);
    }
}

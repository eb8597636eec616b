/*
 * Gates the card flow on location. Button btn1 checks whether the GPS or the network provider is
 * enabled. If so, it runs the permission-checked navigation to the cards loading screen; otherwise
 * it opens the system location settings. Coming back from settings with GPS_RequestCode repeats
 * the provider check. Fine location permission goes through the dispatcher, which calls
 * checkAppGpsOpen when the permission is already held or once a request is granted.
 */
package melvafen.mason.com.card.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.card.R;

@RuntimePermissions
public class CardMustGpsFragment extends LibBaseFragment {
    /**
     * Request code for the settings screen, matched in onActivityResult.
     */
    public final static int GPS_RequestCode = 101;
    /**
     * Assigned at the end of initView; clicks can only come later, so checkAppGpsOpen finds it
     * set.
     */
    NavController mNavController;

    @Override
    protected void initView() {
        mContentView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 判断用户是否已经打开GPS设置开关
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if ((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        || (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    CardMustGpsFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(CardMustGpsFragment.this);
                } else {
                    // 跳转到系统定位设置页面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // On return, onActivityResult checks the providers again, whatever result the
                    // settings screen gives, before the permission check.
                    startActivityForResult(intent, GPS_RequestCode);
                }
            }
        });
        // Needs the content view to sit inside a navigation host, or this lookup throws.
        mNavController = Navigation.findNavController(mContentView);

    }

    /**
     * Reached only through the dispatcher, once fine location is held or has just been granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void checkAppGpsOpen() {
        mNavController.navigate(R.id.action_cardMustGpsFragment_to_cardsLoadingFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; if both providers are still off, the fragment stays put
        // until the button is pressed again.
        switch (requestCode) {
            case GPS_RequestCode:
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if ((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        || (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    CardMustGpsFragmentPermissionsDispatcher.checkAppGpsOpenWithPermissionCheck(this);
                }
                break;
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to the dispatcher so a request made under its own code can complete the
        // navigation.
        CardMustGpsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.frag_cardmustgps;
    }
}

/*
 * Calls SplashActivity.initData only while WRITE_EXTERNAL_STORAGE is held, and otherwise requests
 * it under request code 8. When the result for that code arrives, a grant calls initData.
 */
package com.ralrofen.melvafen.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
    private static final int REQUEST_INITDATA = 8;

    private static final String[] PERMISSION_INITDATA = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SplashActivityPermissionsDispatcher() {
    }

    static void initDataWithPermissionCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITDATA)) {
            target.initData();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITDATA, REQUEST_INITDATA);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITDATA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initData();
                } else {
                    // A denial is routed to onNeverAskAgain only when no rationale is to be shown;
                    // a denial where a rationale may still be shown does nothing further.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITDATA)) {
                        target.onNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }
}

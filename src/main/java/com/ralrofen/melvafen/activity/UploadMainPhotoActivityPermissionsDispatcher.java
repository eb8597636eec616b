/*
 * Guards UploadMainPhotoActivity.onClickPhoto behind the CAMERA permission.
 * onClickPhotoWithPermissionCheck calls it at once when the permission is held. Otherwise it
 * stores a pending request with the take flag and asks the system using code 9. The activity
 * forwards permission results to onRequestPermissionsResult, which grants the pending request or,
 * after a denial with no rationale, calls onNeverAskAgain. For code 9 it clears the pending
 * request either way.
 */
package com.ralrofen.melvafen.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class UploadMainPhotoActivityPermissionsDispatcher {
    private static final int REQUEST_ONCLICKPHOTO = 9;

    private static final String[] PERMISSION_ONCLICKPHOTO = new String[]{"android.permission.CAMERA"};

    /**
     * Only one request can be pending at a time; a second check before the result arrives replaces
     * the first one and its take flag.
     */
    private static GrantableRequest PENDING_ONCLICKPHOTO;

    private UploadMainPhotoActivityPermissionsDispatcher() {
    }

    static void onClickPhotoWithPermissionCheck(UploadMainPhotoActivity target, boolean take) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCLICKPHOTO)) {
            target.onClickPhoto(take);
        } else {
            PENDING_ONCLICKPHOTO = new UploadMainPhotoActivityOnClickPhotoPermissionRequest(target, take);
            ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKPHOTO, REQUEST_ONCLICKPHOTO);
        }
    }

    static void onRequestPermissionsResult(UploadMainPhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONCLICKPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ONCLICKPHOTO != null) {
                        PENDING_ONCLICKPHOTO.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKPHOTO)) {
                    target.onNeverAskAgain();
                }
                PENDING_ONCLICKPHOTO = null;
                break;
            default:
                break;
        }
    }

    private static final class UploadMainPhotoActivityOnClickPhotoPermissionRequest implements GrantableRequest {
        /**
         * The activity is held weakly so the static pending field does not keep a destroyed
         * activity alive; grant and proceed do nothing once it has been collected.
         */
        private final WeakReference<UploadMainPhotoActivity> weakTarget;

        private final boolean take;

        private UploadMainPhotoActivityOnClickPhotoPermissionRequest(UploadMainPhotoActivity target, boolean take) {
            this.weakTarget = new WeakReference<>(target);
            this.take = take;
        }

        public void proceed() {
            UploadMainPhotoActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ONCLICKPHOTO, REQUEST_ONCLICKPHOTO);
        }

        public void grant() {
            UploadMainPhotoActivity target = weakTarget.get();
            if (target == null) return;
            target.onClickPhoto(take);
        }

        public void cancel() {
        }
    }
}

/*
 * Guards onClickPhoto behind the CAMERA permission. If the permission is already held, the photo
 * dialog opens at once; otherwise it is requested under code 6. When that result comes back,
 * onClickPhoto runs if every grant succeeded, or onNeverAskAgain runs if the user denied it and
 * Android would show no rationale.
 */
package com.ralrofen.wooplusmvp.register;

import permissions.dispatcher.PermissionUtils;

final class RegisterFbAvatarFragmentPermissionsDispatcher {

    /**
     * Only this code is acted on in onRequestPermissionsResult, and all other codes fall through
     * to the default case.
     */
    private static final int REQUEST_ONCLICKPHOTO = 6;

    private static final String[] PERMISSION_ONCLICKPHOTO = new String[]{"android.permission.CAMERA"};

    private RegisterFbAvatarFragmentPermissionsDispatcher() {
    }

    static void onClickPhotoWithPermissionCheck(RegisterFbAvatarFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONCLICKPHOTO)) {
            target.onClickPhoto();
        } else {
            target.requestPermissions(PERMISSION_ONCLICKPHOTO, REQUEST_ONCLICKPHOTO);
        }
    }

    static void onRequestPermissionsResult(RegisterFbAvatarFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONCLICKPHOTO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onClickPhoto();
                } else {
                    // If the user denied but a rationale can still be shown, nothing happens and
                    // they can tap again to re-request.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKPHOTO)) {
                        target.onNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Runs onClickPhoto at once when CAMERA is already held, and otherwise requests it under code 8.
 * When the result comes back, it runs onClickPhoto on a grant, or calls onNeverAskAgain on a
 * denial where no rationale can be shown.
 */
package com.ralrofen.wooplusmvp.register;

import permissions.dispatcher.PermissionUtils;

/**
 * Routes the CAMERA check for RegisterAvatarFragment.onClickPhoto, either calling it directly or
 * requesting the permission first.
 */
final class RegisterAvatarFragmentPermissionsDispatcher {

    private static final int REQUEST_ONCLICKPHOTO = 8;

    private static final String[] PERMISSION_ONCLICKPHOTO = new String[]{"android.permission.CAMERA"};

    private RegisterAvatarFragmentPermissionsDispatcher() {
    }

    static void onClickPhotoWithPermissionCheck(RegisterAvatarFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONCLICKPHOTO)) {
            target.onClickPhoto();
        } else {
            target.requestPermissions(PERMISSION_ONCLICKPHOTO, REQUEST_ONCLICKPHOTO);
        }
    }

    /**
     * Other request codes are ignored, and a denial where the rationale can still be shown does
     * nothing, so the user can tap again.
     */
    static void onRequestPermissionsResult(RegisterAvatarFragment target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_ONCLICKPHOTO) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onClickPhoto();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCLICKPHOTO)) {
                target.onNeverAskAgain();
            }
        }
    }
}

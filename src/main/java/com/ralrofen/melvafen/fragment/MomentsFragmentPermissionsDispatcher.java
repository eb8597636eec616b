/*
 * Runs MomentsFragment.onClickPhoto only once the camera permission is held. It requests the
 * permission under code 4 when missing and handles the reply in onRequestPermissionsResult.
 */
package com.ralrofen.melvafen.fragment;

import permissions.dispatcher.PermissionUtils;

final class MomentsFragmentPermissionsDispatcher {
  private static final int REQUEST_ONCLICKPHOTO = 4;

  private static final String[] PERMISSION_ONCLICKPHOTO = new String[]{"android.permission.CAMERA"};

  private MomentsFragmentPermissionsDispatcher() {
  }

  static void onClickPhotoWithPermissionCheck(MomentsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONCLICKPHOTO)) {
      target.onClickPhoto();
    } else {
      target.requestPermissions(PERMISSION_ONCLICKPHOTO, REQUEST_ONCLICKPHOTO);
    }
  }

  static void onRequestPermissionsResult(MomentsFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONCLICKPHOTO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onClickPhoto();
        } else {
          // Only the never-ask-again case gets a callback. A plain denial that still allows a
          // rationale ends here with no action, and other request codes are ignored.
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

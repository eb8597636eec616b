/*
 * Wraps RegisterLocationFragment.checkAppGpsOpen in a fine-location permission check. When the
 * permission is already held it calls straight through; otherwise it requests it with code 7. When
 * that result comes back, it either proceeds or, after a denial with no rationale to show, calls
 * onNeverAskAgain.
 */
package com.ralrofen.wooplusmvp.register;

import permissions.dispatcher.PermissionUtils;

final class RegisterLocationFragmentPermissionsDispatcher {

  private static final String[] PERMISSION_CHECKAPPGPSOPEN = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_CHECKAPPGPSOPEN = 7;

  private RegisterLocationFragmentPermissionsDispatcher() {
  }

  static void checkAppGpsOpenWithPermissionCheck(RegisterLocationFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKAPPGPSOPEN)) {
      target.checkAppGpsOpen();
    } else {
      target.requestPermissions(PERMISSION_CHECKAPPGPSOPEN, REQUEST_CHECKAPPGPSOPEN);
    }
  }

  static void onRequestPermissionsResult(RegisterLocationFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKAPPGPSOPEN:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkAppGpsOpen();
      } else {
        // A denial with no rationale to show is treated as never-ask-again; a denial where a
        // rationale could still be shown does nothing.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKAPPGPSOPEN)) {
          target.onNeverAskAgain();
        }
      }
      break;
      default:
      break;
    }
  }
}

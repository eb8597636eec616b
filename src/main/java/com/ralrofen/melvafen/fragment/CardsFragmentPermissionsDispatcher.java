/*
 * Gates CardsFragment.checkAppGpsOpen behind the fine-location permission using request code 0,
 * and routes the system's answer back into the fragment.
 */
package com.ralrofen.melvafen.fragment;

import permissions.dispatcher.PermissionUtils;

final class CardsFragmentPermissionsDispatcher {
  private static final int REQUEST_CHECKAPPGPSOPEN = 0;

  private static final String[] PERMISSION_CHECKAPPGPSOPEN = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

  private CardsFragmentPermissionsDispatcher() {
  }

  /**
   * Calls checkAppGpsOpen at once if the permission is already held. Otherwise the request is made
   * and its outcome arrives through onRequestPermissionsResult.
   */
  static void checkAppGpsOpenWithPermissionCheck(CardsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKAPPGPSOPEN)) {
      target.checkAppGpsOpen();
    } else {
      target.requestPermissions(PERMISSION_CHECKAPPGPSOPEN, REQUEST_CHECKAPPGPSOPEN);
    }
  }

  static void onRequestPermissionsResult(CardsFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKAPPGPSOPEN:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkAppGpsOpen();
        } else {
          // A denial with no rationale left to show is treated as never-ask-again, while a denial
          // that still allows a rationale goes to onLocationDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKAPPGPSOPEN)) {
            target.onNeverAskAgain();
          } else {
            target.onLocationDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}

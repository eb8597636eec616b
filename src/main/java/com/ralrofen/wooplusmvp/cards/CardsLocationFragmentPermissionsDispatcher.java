/*
 * Runs the fine-location check for CardsLocationFragment. It calls checkAppGpsOpen at once when
 * the permission is already held; otherwise it requests the permission with code 1. When the
 * fragment forwards the result, it calls either the granted handler or the denied handler.
 */
package com.ralrofen.wooplusmvp.cards;

import permissions.dispatcher.PermissionUtils;

final class CardsLocationFragmentPermissionsDispatcher {
  private static final int REQUEST_CHECKAPPGPSOPEN = 1;

  private static final String[] PERMISSION_CHECKAPPGPSOPEN = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private CardsLocationFragmentPermissionsDispatcher() {
  }

  static void checkAppGpsOpenWithPermissionCheck(CardsLocationFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKAPPGPSOPEN)) {
      target.checkAppGpsOpen();
    } else {
      target.requestPermissions(PERMISSION_CHECKAPPGPSOPEN, REQUEST_CHECKAPPGPSOPEN);
    }
  }

  static void onRequestPermissionsResult(CardsLocationFragment target, int requestCode,
      int[] grantResults) {
    // Results with any other request code are ignored, so this fragment's other permission
    // requests are left alone.
    switch (requestCode) {
      case REQUEST_CHECKAPPGPSOPEN:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkAppGpsOpen();
        } else {
          target.checkAppGpsOpenDenied();
        }
        break;
      default:
        break;
    }
  }
}

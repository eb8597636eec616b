/*
 * Runs checkAppGpsOpen on a CardMustGpsFragment only when fine location permission is held. It
 * calls through at once if the permission is already granted, and otherwise requests it under code
 * 0. The result handler calls through only when the grant results verify.
 */
package melvafen.mason.com.card.view;

import permissions.dispatcher.PermissionUtils;

final class CardMustGpsFragmentPermissionsDispatcher {
    private static final int REQUEST_CHECKAPPGPSOPEN = 0;

    private static final String[] PERMISSION_CHECKAPPGPSOPEN = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private CardMustGpsFragmentPermissionsDispatcher() {
    }

    static void checkAppGpsOpenWithPermissionCheck(CardMustGpsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKAPPGPSOPEN)) {
            target.checkAppGpsOpen();
        } else {
            target.requestPermissions(PERMISSION_CHECKAPPGPSOPEN, REQUEST_CHECKAPPGPSOPEN);
        }
    }

    static void onRequestPermissionsResult(CardMustGpsFragment target, int requestCode, int[] grantResults) {
        // Results under other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CHECKAPPGPSOPEN:
                // A denied request does nothing: no rationale is shown and no denial callback
                // runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkAppGpsOpen();
                }
                break;
            default:
                break;
        }
    }
}

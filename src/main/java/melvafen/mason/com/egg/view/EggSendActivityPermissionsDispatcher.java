/*
 * Runs EggSendActivity.startRecord only once the RECORD_AUDIO runtime permission is held. If it is
 * already held, the check starts recording at once; if not, it asks the system. The activity must
 * pass its permission result to onRequestPermissionsResult, which starts recording only when the
 * grant results approve the request.
 */
package melvafen.mason.com.egg.view;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EggSendActivityPermissionsDispatcher {

    /**
     * Request code 0 links the system request to the matching case in onRequestPermissionsResult.
     */
    private static final int REQUEST_STARTRECORD = 0;
    private static final String[] PERMISSION_STARTRECORD = new String[] {"android.permission.RECORD_AUDIO"};

    private EggSendActivityPermissionsDispatcher() { }

    static void startRecordWithPermissionCheck(EggSendActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
            target.startRecord();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
        }
    }

    static void onRequestPermissionsResult(EggSendActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTRECORD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecord();
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }
    }
}

/*
 * Gates two ManagePhotoActivity actions behind the CAMERA runtime permission. Each
 * WithPermissionCheck method runs the action at once when the permission is held, and otherwise
 * requests it under its own request code. onRequestPermissionsResult is expected to receive the
 * activity's results: on a grant it runs the action, and on a denial it calls onNeverAskAgain only
 * when no rationale should be shown. Item-click arguments are held in a static pending request so
 * the click can be replayed after a grant.
 */
package com.ralrofen.melvafen.activity;

import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ManagePhotoActivityPermissionsDispatcher {

    /**
     * Separate request codes let onRequestPermissionsResult tell the two flows apart, even though
     * both ask for the same permission.
     */
    private static final int REQUEST_ONITEMCLICKPERMISSION = 2;
    private static final int REQUEST_ONMAINPHOTOCLICK = 3;

    private static final String[] PERMISSION_ONITEMCLICKPERMISSION = new String[]{"android.permission.CAMERA"};
    private static final String[] PERMISSION_ONMAINPHOTOCLICK = new String[]{"android.permission.CAMERA"};

    /**
     * Holds at most one deferred item click. A later click that also needs the permission replaces
     * it, and every result for this request code clears it.
     */
    private static GrantableRequest PENDING_ONITEMCLICKPERMISSION;

    private ManagePhotoActivityPermissionsDispatcher() {
    }

    static void onMainPhotoClickWithPermissionCheck(ManagePhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONMAINPHOTOCLICK)) {
            target.onMainPhotoClick();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONMAINPHOTOCLICK, REQUEST_ONMAINPHOTOCLICK);
        }
    }

    static void onItemClickPermissionWithPermissionCheck(ManagePhotoActivity target, AdapterView<?> parent, View view, int position, long id) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONITEMCLICKPERMISSION)) {
            target.onItemClickPermission(parent, view, position, id);
        } else {
            // The click arguments are kept here because the result callback only receives the
            // request code and the grant results.
            PENDING_ONITEMCLICKPERMISSION = new ManagePhotoActivityOnItemClickPermissionPermissionRequest(target, parent, view, position, id);
            ActivityCompat.requestPermissions(target, PERMISSION_ONITEMCLICKPERMISSION, REQUEST_ONITEMCLICKPERMISSION);
        }
    }

    static void onRequestPermissionsResult(ManagePhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONITEMCLICKPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ONITEMCLICKPERMISSION != null) {
                        PENDING_ONITEMCLICKPERMISSION.grant();
                    }
                } else {
                    // A denial where no rationale should be shown is treated as "never ask again".
                    // A plain denial does nothing, so the click is simply dropped.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONITEMCLICKPERMISSION)) {
                        target.onNeverAskAgain();
                    }
                }
                PENDING_ONITEMCLICKPERMISSION = null;
                break;
            case REQUEST_ONMAINPHOTOCLICK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The main-photo action takes no arguments, so it needs no pending object and
                    // is called directly on a grant.
                    target.onMainPhotoClick();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONMAINPHOTOCLICK)) {
                        target.onNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the clicked item's arguments and reaches the activity only through a weak reference,
     * so the static pending field does not keep the activity alive. grant and proceed return
     * silently if the activity has been collected. proceed asks for the permission again, and
     * cancel does nothing.
     */
    private static final class ManagePhotoActivityOnItemClickPermissionPermissionRequest implements GrantableRequest {

        private final WeakReference<ManagePhotoActivity> weakTarget;
        private final AdapterView<?> parent;
        private final View view;
        private final int position;
        private final long id;

        private ManagePhotoActivityOnItemClickPermissionPermissionRequest(ManagePhotoActivity target, AdapterView<?> parent, View view, int position, long id) {
            this.weakTarget = new WeakReference<ManagePhotoActivity>(target);
            this.parent = parent;
            this.view = view;
            this.position = position;
            this.id = id;
        }

        @Override
        public void proceed() {
            ManagePhotoActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_ONITEMCLICKPERMISSION, REQUEST_ONITEMCLICKPERMISSION);
        }

        @Override
        public void grant() {
            ManagePhotoActivity target = weakTarget.get();
            if (target == null) return;
            target.onItemClickPermission(parent, view, position, id);
        }

        @Override
        public void cancel() {
        }
    }
}

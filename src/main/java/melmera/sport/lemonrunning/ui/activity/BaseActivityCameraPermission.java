/*
 * Receives the result of a camera permission request for a BaseActivity. A grant hands control
 * back to the activity through onCameraPermissionResult. A denial only shows a toast asking for
 * camera permission, and the activity is not told.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.anthonycr.grant.PermissionsResultAction;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class BaseActivityCameraPermission extends PermissionsResultAction {

    final BaseActivity activity;

    BaseActivityCameraPermission(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.onCameraPermissionResult();
    }

    @Override
    public void onDenied(String permission) {
        ToastManager.getInstance().showToast(activity, R.string.need_permission_camera, false);
    }
}

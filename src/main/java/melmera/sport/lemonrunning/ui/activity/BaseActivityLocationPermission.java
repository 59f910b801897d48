/*
 * Receives the result of a location permission request. A denial shows a toast asking for the
 * location permission.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.anthonycr.grant.PermissionsResultAction;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.util.RunCalculator;

class BaseActivityLocationPermission extends PermissionsResultAction {

    final BaseActivity activity;

    BaseActivityLocationPermission(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // A grant alone is not enough. GPS must also be on, or a prompt dialog with the location
        // message is shown and onLocationPermissionResult is not called.
        if (RunCalculator.isGpsEnabled(activity)) {
            activity.onLocationPermissionResult();
        } else {
            activity.showPromptDialog(R.string.need_permission_location);
        }
    }

    @Override
    public void onDenied(String permission) {
        ToastManager.getInstance().showToast(activity, R.string.need_permission_location, false);
    }
}

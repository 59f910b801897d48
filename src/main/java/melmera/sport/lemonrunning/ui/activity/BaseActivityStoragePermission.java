/*
 * Receives the result of a storage permission request for a BaseActivity. A grant calls back into
 * onStoragePermissionResult. A denial only shows a toast asking for storage permission, and the
 * activity is not told.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.anthonycr.grant.PermissionsResultAction;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class BaseActivityStoragePermission extends PermissionsResultAction {

    final BaseActivity activity;

    BaseActivityStoragePermission(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.onStoragePermissionResult();
    }

    @Override
    public void onDenied(String permission) {
        ToastManager.getInstance().showToast(activity, R.string.need_permission_storage, false);
    }
}

/*
 * Handles a dialog button click by first opening the activity's location settings. It then
 * dismisses whichever ProgressDialog2 is current.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.view.View;

import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;

class BaseActivityDialogClickListener implements View.OnClickListener {

    final BaseActivity activity;

    BaseActivityDialogClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openLocationSettings();
        ProgressDialog2.dismissCurrent();
    }
}

/*
 * Dialog button click that dismisses the current TwoButtonDialog and stores in UserPrefs that the
 * MIUI check has been done. It then opens the ROM's permission settings for the activity.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.view.View;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.dialog.TwoButtonDialog;
import melmera.sport.lemonrunning.util.RomUtil;

class RunRoomDetailClickListener implements View.OnClickListener {

    final RunRoomDetailActivity activity;

    RunRoomDetailClickListener(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TwoButtonDialog.dismissCurrent();
        UserPrefs.getInstance().setMiuiChecked(true);
        RomUtil.openPermissionSettings(activity);
    }
}

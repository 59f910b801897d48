/*
 * Handles the server's reply to a create-room request. It closes the tip dialog first, then lets
 * error_code pick the outcome. Code zero opens RunRoomDetailActivity for the new room and queues a
 * runnable that stores the room id under its chat room id. Codes 501, 502, 514 and 525 each show a
 * toast, and 507 opens a ConfirmDialog with the name from the reply. Any other code gives the user
 * no feedback.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;

import com.android.volley.Response;

import melmera.task.TaskExecutor;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.model.CreateRunRoomBeen;
import melmera.sport.lemonrunning.ui.dialog.ConfirmDialog;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.util.ActivityNavigator;

class CreateRunRoomResponseListener implements Response.Listener<CreateRunRoomBeen> {

    final CreateRunRoomActivity activity;

    CreateRunRoomResponseListener(CreateRunRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CreateRunRoomBeen response) {
        // The dialog is closed before the code is checked, so every outcome ends the tip,
        // including unlisted codes.
        IconTipDialog.dismissCurrent();
        if (response.error_code == 0) {
            Bundle data = new Bundle();
            data.putInt("KEY_FINISH_BACK", 1);
            // For code 0 and code 507, response.data is read here.
            data.putLong("KEY_ROOM_ID", response.data.room_id);
            ActivityNavigator.getInstance().navigate(activity, RunRoomDetailActivity.class, data, true);
            TaskExecutor.getInstance().execute(new CreateRunRoomSyncRunnable(this, response));
        } else if (response.error_code == 501) {
            ToastManager.getInstance().showToast(activity, R.string.create_run_room_invalid_time, false);
        } else if(response.error_code == 502){
            ToastManager.getInstance().showToast(activity, R.string.create_run_room_error_small_time, false);
        }else if(507 == response.error_code){
            // A new ConfirmDialog is built only when none exists or the last one is no longer
            // showing, so repeated 507 replies do not stack dialogs.
            if(activity.dialog == null || !activity.dialog.isShowing()){
                activity.dialog = new ConfirmDialog(activity,activity,response.data.name);
            }
        }else if(514 == response.error_code){
            ToastManager.getInstance().showToast(activity, R.string.create_run_room_name_exists, false);
        }else if(525 == response.error_code){
            ToastManager.getInstance().showToast(activity, R.string.create_run_room_stamina_not_enough, false);
        }
    }
}

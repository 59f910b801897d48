/*
 * Handles messages for a BaseActivity, chosen by the what code. Codes 1 and 2 log the user out and
 * start MainActivity with a go-out start type. Code 3 turns the run record's medals into a medal
 * dialog. Any other code does nothing.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.dialog.MedalDailog;
import melmera.sport.lemonrunning.util.ActivityStack;

class BaseActivityHandler extends Handler {

    final BaseActivity activity;

    BaseActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
                UserPrefs.getInstance().logout();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("intent_start_type", "intent_start_type_go_out");
                activity.startActivity(intent);
                break;
            case 3:
                // The medals field is overwritten before the check, so a null or empty list from
                // the run record still replaces the previous one.
                activity.medals = activity.runRecord.getMedals();
                if (activity.medals != null && activity.medals.size() > 0) {
                    // The dialog is built on the activity at the top of ActivityStack, which need
                    // not be the activity that owns this handler.
                    activity.medalDialog = new MedalDailog(ActivityStack.getInstance().getCurrentActivity(), activity.medals);
                }
                break;
        }
    }
}

/*
 * When it gets message 0, this decides where the app goes after the loading screen. Other message
 * codes are ignored.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.pedometer.service.SyncRecordService;
import melmera.sport.lemonrunning.util.ActivityNavigator;

class LoadingHandler extends Handler {

    final LoadingActivity activity;

    LoadingHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                // A user id of 0, or a token that is null or empty, sends the user to
                // SplashActivity. Only when both are present is SyncRecordService started and
                // MainActivity opened.
                if (UserPrefs.getInstance().getUserId() == 0 ||
                        TextUtils.isEmpty(UserPrefs.getInstance().getToken())) {
                    ActivityNavigator.getInstance().navigate(activity, SplashActivity.class, null, true);
                } else {
                    activity.startService(new Intent(activity, SyncRecordService.class));
                    ActivityNavigator.getInstance().navigate(activity, MainActivity.class, null, true);
                }
                break;
        }
    }
}

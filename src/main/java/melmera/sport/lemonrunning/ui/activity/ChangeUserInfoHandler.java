/*
 * Handler that reads a String path from each message's obj and passes it to the presenter's
 * updateProfile. The what code is never checked.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Handler;
import android.os.Message;

class ChangeUserInfoHandler extends Handler {

    final ChangeUserInfoActivity activity;

    ChangeUserInfoHandler(ChangeUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String path = (String) msg.obj;
        activity.presenter.updateProfile(path);
    }
}

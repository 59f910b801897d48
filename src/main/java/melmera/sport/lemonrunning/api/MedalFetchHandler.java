/*
 * Reads the index carried in arg1 and either requests that medal or, once past the last id, sends
 * message 3 to the application's handler.
 */
package melmera.sport.lemonrunning.api;

import android.os.Handler;
import android.os.Message;

import melmera.sport.lemonrunning.LemonApplication;

class MedalFetchHandler extends Handler {

    final MedalLoader loader;

    MedalFetchHandler(MedalLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {


        // For three ids, arg1 values 0, 1 and 2 request medals and 3 sends the notification.
        if (msg.arg1 <= loader.medalIds.length - 1) {
            loader.requestMedal(msg.arg1);
        } else {
            // All medals requested: notify the application.
            LemonApplication.getInstance().getHandler().sendEmptyMessage(3);
        }
    }
}

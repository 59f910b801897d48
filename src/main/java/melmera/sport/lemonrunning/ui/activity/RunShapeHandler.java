/*
 * Handler for RunShapeActivity. Message code 1 shows the room-running view, and every other code
 * is ignored.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Handler;
import android.os.Message;

class RunShapeHandler extends Handler {

    final RunShapeActivity activity;

    RunShapeHandler(RunShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showRoomRunning();
                break;
        }
    }
}

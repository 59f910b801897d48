/*
 * Applies the results of the record load tasks to OutSideRunRecordActivity. Code 0 shows record
 * stats only. Code 1 shows run stats and finishes the run. Code 2 shows run stats. Code 3 shows
 * record stats and asks the submitter to fetch points from the data URL. Code 4 stores the fetched
 * points, serializes them into runRecord and queues the upload.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Handler;
import android.os.Message;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.task.TaskExecutor;

class OutSideRunRecordHandler extends Handler {
    final OutSideRunRecordActivity activity;

    OutSideRunRecordHandler(OutSideRunRecordActivity activitx) {
        activity = activitx;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showRecordStats();
                break;
            case 1:
                activity.showRunStats();
                activity.finishRun();
                break;
            case 4:
                // Fetched points are written back onto runRecord as JSON bytes before
                // uploadRecordTask is queued.
                activity.locationPoints = (LocationPoints) msg.obj;
                activity.runRecord.setLocation_points(LemonApplication.getInstance().getGson().toJson(activity.locationPoints).getBytes());
                activity.showRunStats();
                TaskExecutor.getInstance().execute(activity.uploadRecordTask);
                break;
            case 2:
                activity.showRunStats();
                break;
            case 3:
                activity.showRecordStats();
                // For code 3, msg.obj must be the URL String, and for code 4 it must be a
                // LocationPoints; any other type throws ClassCastException.
                String dataUrl = (String) msg.obj;
                activity.submitter.loadLocationPoints(activity.handler, dataUrl);
                break;
        }
    }
}

/*
 * Works like the plain load task but falls back to the record's data URL when no points are stored
 * locally. Stored points send code 2. Missing points with a non-empty data URL send code 3 with
 * the URL as msg.obj. No record, no URL or any exception sends code 0.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Message;
import android.text.TextUtils;

import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.store.RunRecordStore;

class OutSideRunRecordLoadUrlTask implements Runnable {
    final OutSideRunRecordActivity activity;

    OutSideRunRecordLoadUrlTask(OutSideRunRecordActivity activitx) {
        activity = activitx;
    }

    @Override
    public void run() {
        try {
            activity.runRecord = RunRecordStore.getInstance().findFirstMatch(RunRecordDao.Properties.User_id.eq(activity.userId), RunRecordDao.Properties.Start_time.eq(activity.roomStartTime));
            // runRecord is assigned even when the lookup returns null, so the activity always
            // holds the result of the latest lookup.
            if (activity.runRecord != null) {
                if (activity.runRecord.getLocation_points() != null) {
                    activity.locationPoints = LemonApplication.getInstance().getGson().fromJson(new String(activity.runRecord.getLocation_points()), LocationPoints.class);
                    activity.handler.sendEmptyMessage(2);
                } else {
                    if (!TextUtils.isEmpty(activity.runRecord.getData_url())) {
                        // obtainMessage takes a pooled Message already targeted at this handler,
                        // so only what and obj need setting.
                        Message msg = activity.handler.obtainMessage();
                        msg.obj = activity.runRecord.getData_url();
                        msg.what = 3;
                        activity.handler.sendMessage(msg);
                    } else {
                        activity.handler.sendEmptyMessage(0);
                    }
                }
            } else {
                activity.handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}

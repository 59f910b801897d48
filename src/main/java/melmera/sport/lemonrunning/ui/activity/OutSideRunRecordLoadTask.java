/*
 * Looks up the run record that matches the user id and the room start time. If one is found with
 * stored location points, they are parsed from JSON into locationPoints and code 1 is sent. A
 * missing record, missing points or any exception sends code 0.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.model.LocationPoints;
import melmera.store.RunRecordStore;

class OutSideRunRecordLoadTask implements Runnable {
    final OutSideRunRecordActivity activity;

    OutSideRunRecordLoadTask(OutSideRunRecordActivity activitx) {
        activity = activitx;
    }

    @Override
    public void run() {
        try {
            activity.runRecord = RunRecordStore.getInstance().findFirstMatch(RunRecordDao.Properties.User_id.eq(activity.userId), RunRecordDao.Properties.Start_time.eq(activity.roomStartTime));
            if (activity.runRecord != null && activity.runRecord.getLocation_points() != null) {
                // new String uses the platform default charset, the same one getBytes uses when
                // the record handler writes the points back.
                activity.locationPoints = LemonApplication.getInstance().getGson().fromJson(new String(activity.runRecord.getLocation_points()), LocationPoints.class);
                activity.handler.sendEmptyMessage(1);
            } else {
                activity.handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}

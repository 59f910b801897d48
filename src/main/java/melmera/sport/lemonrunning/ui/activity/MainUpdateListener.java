/*
 * Receives the self-update check result. With no new version it only logs a debug line. Otherwise
 * it creates an UpdateNotification on the activity and runs checkUpdate on it.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.lemon.update.toolkit.SelfUpdateResult;

import melmera.sport.lemonrunning.update.UpdateNotification;
import melmera.sport.lemonrunning.update.UpdateResultListener;
import melmera.sport.lemonrunning.util.Logger;

/**
 * update版本升级任务
 */
class MainUpdateListener implements UpdateResultListener {
    final MainActivity activity;

    MainUpdateListener(MainActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onUpdateResult(SelfUpdateResult result) {
        if (!result.updateInfo.hasNewVersion()) {
            Logger.debug(MainActivity.class.getName(), "no update info");
        } else if (activity.updateNotification == null) {
            activity.updateNotification = new UpdateNotification(activity, result);
            activity.updateNotification.checkUpdate();
        }
    }
}

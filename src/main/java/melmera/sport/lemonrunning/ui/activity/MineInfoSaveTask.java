/*
 * Runnable that copies a fetched profile into UserPrefs. Name, avatar and sex come from the
 * response, while height and weight are re-read from UserPrefs so they stay unchanged. Distance,
 * duration and calories are then taken from data.achievement.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.MineInfoBeen;

class MineInfoSaveTask implements Runnable {
    final MainActivity activity;
    final MineInfoBeen been;

    MineInfoSaveTask(MainActivity activitx, MineInfoBeen been) {
        activity = activitx;
        this.been = been;
    }

    @Override
    public void run() {
        UserPrefs.getInstance().setProfile(been.data.name, been.data.avatar, been.data.sex, UserPrefs.getInstance().getBodyHeight(), UserPrefs.getInstance().getBodyWeight());
        UserPrefs.getInstance().setRunDistance(been.data.achievement.distance);
        UserPrefs.getInstance().setRunDuration(been.data.achievement.duration);
        UserPrefs.getInstance().setRunCalories(been.data.achievement.calories);
    }
}

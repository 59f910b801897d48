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

    /**
     * Name, avatar and sex come from the response; height and weight are saved again from their
     * stored values, so they stay unchanged.
     */
    @Override
    public void run() {
        UserPrefs.getInstance().saveUserInfo(been.data.name, been.data.avatar, been.data.sex, UserPrefs.getInstance().getHeight(), UserPrefs.getInstance().getWeight());
        UserPrefs.getInstance().setDistance(been.data.achievement.distance);
        UserPrefs.getInstance().setDuration(been.data.achievement.duration);
        UserPrefs.getInstance().setCalories(been.data.achievement.calories);
    }
}

/*
 * Counts the current user's run records in the local store and writes the counts into MineFragment
 * fields. It then sends message 1 to the fragment's refreshHandler so the counts can be shown.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import melmera.dao.RunRecordDao;
import melmera.store.RunRecordStore;
import melmera.sport.lemonrunning.UserPrefs;

class MineStatsLoader implements Runnable {

    private final MineFragment mineFragment;

    MineStatsLoader(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }

    @Override
    public void run() {
        long userId = UserPrefs.getInstance().getUserId();
        // Type 2 records are counted on their own, and every later count excludes them.
        mineFragment.startTime = RunRecordStore.getInstance().count(RunRecordDao.Properties.User_id.eq(userId),
                RunRecordDao.Properties.Type.eq(2));
        // The next four counts share the Type.notEq(2) filter and differ only in their Score filters.
        mineFragment.lastSyncTime = RunRecordStore.getInstance().count(RunRecordDao.Properties.User_id.eq(userId),
                RunRecordDao.Properties.Type.notEq(2),
                RunRecordDao.Properties.Score.ge(400));
        // The score bands do not overlap: 400 and up, [300, 400) and [101, 300). Scores of 100 or
        // less appear only in the final total. Example: non-type-2 scores of 450, 350, 120 and 80
        // give 1, 1, 1 and a total of 4.
        mineFragment.elapsedTime = RunRecordStore.getInstance().count(RunRecordDao.Properties.User_id.eq(userId),
                RunRecordDao.Properties.Type.notEq(2),
                RunRecordDao.Properties.Score.ge(300),
                RunRecordDao.Properties.Score.lt(400));
        mineFragment.endTime = RunRecordStore.getInstance().count(RunRecordDao.Properties.User_id.eq(userId),
                RunRecordDao.Properties.Type.notEq(2),
                RunRecordDao.Properties.Score.ge(101),
                RunRecordDao.Properties.Score.lt(300));
        mineFragment.lastRefreshTime = RunRecordStore.getInstance()
                .count(RunRecordDao.Properties.User_id.eq(userId),
                        RunRecordDao.Properties.Type.notEq(2));
        // Sent after all five fields are written, so the handler reads the finished counts.
        mineFragment.refreshHandler.sendEmptyMessage(1);

    }

}

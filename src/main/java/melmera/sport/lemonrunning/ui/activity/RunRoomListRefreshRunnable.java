/*
 * Runnable that tells the activity's list view its refresh is complete.
 */
package melmera.sport.lemonrunning.ui.activity;

class RunRoomListRefreshRunnable implements Runnable {

    final RunRoomListActivity activity;

    RunRoomListRefreshRunnable(RunRoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.onRefreshComplete();
    }
}

/*
 * Runs on the UI thread after the friend profiles are saved, and hides the message screen's empty
 * view.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

class FriendRefreshTask implements Runnable {

    private final FriendSaveTask friendSaveTask;

    FriendRefreshTask(FriendSaveTask friendSaveTask) {
        this.friendSaveTask = friendSaveTask;
    }


    @Override
    public void run() {
        friendSaveTask.friendListListener.messageFragment.hideEmptyView();
    }
}

package melmera.sport.lemonrunning.ui.activity.contacts;

class FriendsApplyLoadTask implements Runnable {

    final MessageFriendsApplyActivity activity;

    FriendsApplyLoadTask(MessageFriendsApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs 1500 ms after callback onPullUpToRefresh and does the same as FriendsApplyRefreshTask.
        activity.loadApplies();
        activity.pullListView.onRefreshComplete();
    }
}

package melmera.sport.lemonrunning.ui.activity.contacts;

class FriendsApplyRefreshTask implements Runnable {

    final MessageFriendsApplyActivity activity;

    FriendsApplyRefreshTask(MessageFriendsApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs 1500 ms after callback onPullDownToRefresh and reloads applies from the store.
        activity.loadApplies();
        activity.pullListView.onRefreshComplete();
    }
}

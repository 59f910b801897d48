/*
 * Runnable that saves the activity's players list into ContactsStore as user infos. It uses
 * whatever list the field holds when it runs.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.store.ContactsStore;

class RunRoomDetailUnbindRunnable implements Runnable {

    final RunRoomDetailActivity activity;

    RunRoomDetailUnbindRunnable(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ContactsStore.getInstance().saveUserInfos(activity.players);
    }
}

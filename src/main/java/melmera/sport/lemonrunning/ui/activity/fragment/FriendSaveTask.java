/*
 * Stores fetched friend profiles in the contacts store on the task executor, then posts
 * FriendRefreshTask back to the UI thread.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.app.Activity;

import melmera.store.ContactsStore;
import melmera.sport.lemonrunning.model.FriendListBean;

class FriendSaveTask implements Runnable {

    final FriendListResponseListener friendListListener;
    final FriendListBean bean;

    FriendSaveTask(FriendListResponseListener friendListListener, FriendListBean bean) {
        this.friendListListener = friendListListener;
        this.bean = bean;
    }

    @Override
    public void run() {
        ContactsStore.getInstance().saveUserInfos(bean.data.user_list);
        // getActivity returns null once the fragment is detached. In that case the refresh is
        // skipped, although the profiles are already saved.
        Activity activity = friendListListener.messageFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new FriendRefreshTask(this));
        }
    }

}

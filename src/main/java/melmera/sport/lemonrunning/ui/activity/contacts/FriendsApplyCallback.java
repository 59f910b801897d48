/*
 * Receives user info for friend requests that lacked it. The users are saved to ContactsStore, the
 * adapter is refilled from the store's requests, and all of them are marked read.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.FriendListBean;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.store.ContactsStore;

class FriendsApplyCallback implements Response.Listener<FriendListBean> {

    final MessageFriendsApplyActivity activity;

    FriendsApplyCallback(MessageFriendsApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FriendListBean response) {
        // A null user_list skips the store update and the read marking, but the loading tip is
        // still dismissed below.
        if (null != response.data.user_list) {
            ContactsStore.getInstance().saveUserInfos(response.data.user_list);
            activity.adapter.setContacts(ContactsStore.getInstance().listApplies());
            activity.adapter.notifyDataSetChanged();
            activity.markAllRead();
        }
        IconTipDialog.dismissCurrent();
    }
}

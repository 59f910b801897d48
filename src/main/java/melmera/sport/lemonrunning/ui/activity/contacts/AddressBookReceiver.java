/*
 * Maps RunRoomReceiver broadcasts to the address-book screen. Agreed invitations and contact adds
 * or deletes rebuild the friend list, and a finished friend-info fetch reloads it. A failed fetch
 * shows a network-error toast, and an incoming invitation calls onRestarted.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class AddressBookReceiver extends RunRoomListener {

    final MessageAddressBookActivity activity;

    AddressBookReceiver(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    /**
     * userId is not used; the whole list is rebuilt rather than one row.
     */
    @Override
    public void onFriendsInvitationAgreed(String userId) {
        activity.refreshFriendList();
    }

    @Override
    public void onFriendsInfoFetchSuccess() {
        activity.loadFriendList();
    }

    @Override
    public void onFriendsInfoFetchFail() {
        ToastManager.getInstance().showToast(activity, R.string.network_error, false);
    }

    @Override
    public void onFriendsContactInvited() {
        // the unread badge refresh the screen does when it comes back
        activity.onRestarted();
    }

    @Override
    public void onFriendsContactAgreed() {
        activity.refreshFriendList();
    }

    @Override
    public void onFriendsContactRefused() {

    }

    @Override
    public void onFriendsContactDeleted() {
        activity.refreshFriendList();
    }
}

/*
 * Saves the friend list fetched from the server into ContactsStore, then asks the address-book
 * screen to rebuild its list from that store.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.FriendListBean;
import melmera.store.ContactsStore;

class AddressBookFriendsCallback implements Response.Listener<FriendListBean> {

    final MessageAddressBookActivity activity;

    AddressBookFriendsCallback(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FriendListBean response) {
        // Expects response.data to be present; the store is written before refreshFriendList so
        // that the refresh reads the new users.
        ContactsStore.getInstance().saveUserInfos(response.data.user_list);
        activity.refreshFriendList();
    }
}

package melmera.sport.lemonrunning.easechat;

import com.android.volley.Response;

import melmera.store.ContactsStore;
import melmera.sport.lemonrunning.model.UserInfoBeen;

class FriendInfoResponseListener implements Response.Listener<UserInfoBeen> {

    final EaseContactListener controller;

    FriendInfoResponseListener(EaseContactListener controller){
        this.controller = controller;
    }

    @Override
    public void onResponse(UserInfoBeen response) {

        // A response without data is ignored. Nothing is stored, and no friend-request
        // notification is posted.
        if(response.data != null){
            ContactsStore.getInstance().saveUserInfo(response.data);

            // Runs only after the user info is saved, since the notification reads the inviter's
            // name from the store; it is keyed by the fetched user id.
            controller.owner.notifier.showUserNotification(response.data.getUser_id());
        }

    }


}

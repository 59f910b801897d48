/*
 * Volley success callback for a fetched user profile: it saves response.data into ContactsStore,
 * then broadcasts action_friends_contact_agreed with the user id given at construction. Saving
 * first means the store already holds the profile when the broadcast goes out.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.android.volley.Response;

import melmera.store.ContactsStore;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.receiver.BroadcastSender;

class ContactAgreedResponseListener implements Response.Listener<UserInfoBeen>{

    final EaseContactListener controller;
    final String userId;

    ContactAgreedResponseListener(EaseContactListener controller, String userId){
        this.controller = controller;
        this.userId = userId;
    }

    @Override
    public void onResponse(UserInfoBeen response) {

        ContactsStore.getInstance().saveUserInfo(response.data);

        Intent intent = new Intent();
        intent.setAction("action_friends_contact_agreed");
        intent.putExtra("intent_user_id", userId);
        BroadcastSender.getInstance().send(controller.owner.context, intent);
    }
}

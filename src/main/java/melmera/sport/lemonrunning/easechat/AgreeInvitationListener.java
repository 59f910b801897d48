/*
 * Runs when the profile fetch started by a contact addition succeeds. It caches the returned user
 * info in the contact store, then broadcasts the agree-invitation action carrying the user id.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.store.ContactsStore;

class AgreeInvitationListener implements Response.Listener<UserInfoBeen> {

		final EaseContactListener owner;
		final String userId;

		AgreeInvitationListener(EaseContactListener owner, String userId) {
			this.owner = owner;
			this.userId = userId;
		}
		@Override
		public void onResponse(UserInfoBeen userInfoBeen) {
			ContactsStore.getInstance().saveUserInfo(userInfoBeen.data);
			Intent intent = new Intent();
			intent.setAction("action_friends_agree_invitation");
			intent.putExtra("intent_user_id", userId);
			// The store write comes before the broadcast so receivers that look the user up find
			// the cached profile; the context is the chat manager's, reached through the contact
			// listener.
			BroadcastSender.getInstance().send(owner.owner.context, intent);
		}
	}

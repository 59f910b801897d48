/*
 * Keeps local friend data in step with contact events from the chat SDK. Additions and acceptances
 * update the saved friend list and fetch the user's profile, whose response listeners store it and
 * broadcast. Invitations are saved as apply records, and deletions and refusals broadcast with the
 * user id. Every callback except onContactRefused parses the username as a long, so usernames must
 * be numeric user ids.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Intent;

import com.hyphenate.EMContactListener;

import melmera.been.ContactsApply;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UserInfoRequest;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.store.ContactsStore;
import melmera.task.TaskExecutor;

/**
 * 好友变化listener
 */
public class EaseContactListener implements EMContactListener {

	final EaseChatManager owner;

	public EaseContactListener(EaseChatManager owner) {
		this.owner = owner;
	}
	@Override
	public void onContactAdded(String username) {
		UserPrefs.getInstance().addFriend(Long.parseLong(username));
		ContactsApply apply = ContactsStore.getInstance().findApplyByUserId(username);
		if (apply != null) {
			// Status 1 marks the pending apply from this user as accepted; the updated record is
			// written on the task executor rather than on the callback thread.
			apply.setStatus(1);
			TaskExecutor.getInstance().execute(new SaveContactApplyTask(this, apply));
		}
		UserInfoRequest mRequest = new UserInfoRequest(username);
		RequestManager.getInstance().executeRequest("EaseChatManager", mRequest, UserInfoBeen.class,
				new AgreeInvitationListener(this, username),
				new AgreeInvitationErrorListener(this, username)
		);
	}

	@Override
	public void onContactDeleted(String username) {
		// 被删除
		UserPrefs.getInstance().removeFriend(Long.parseLong(username));
		// Deleting the conversation also cancels its notification through the manager's notifier.
		owner.deleteConversation(username);
		Intent intent = new Intent();
		intent.setAction("action_friends_contact_deleted");
		intent.putExtra("intent_user_id", username);
		BroadcastSender.getInstance().send(owner.context, intent);
	}

	@Override
	public void onContactInvited(String username, String reason) {
		// 接到邀请的消息
		ContactsApply apply = new ContactsApply();
		apply.setUser_id(Long.parseLong(username));
		apply.setMessage(reason);
		// The apply record is stored before the broadcast so receivers reading the store see the
		// new invitation; the sender's profile is fetched afterwards.
		ContactsStore.getInstance().saveApply(apply);
		BroadcastSender.getInstance().send(owner.context, "action_friends_contact_invited");
		UserInfoRequest mRequest = new UserInfoRequest(username);
		RequestManager.getInstance().executeRequest("EaseChatManager", mRequest, UserInfoBeen.class,
				new FriendInfoResponseListener(this),
				new NoOpErrorListener(this)
		);
	}


	@Override
	public void onContactAgreed(String username) {
		UserPrefs.getInstance().addFriend(Long.parseLong(username));
		UserInfoRequest mRequest = new UserInfoRequest(username);
		RequestManager.getInstance().executeRequest("EaseChatManager", mRequest, UserInfoBeen.class,
				new ContactAgreedResponseListener(this, username),
				new ContactAgreedErrorListener(this, username)
		);
	}

	@Override
	public void onContactRefused(String username) {
		Intent intent = new Intent();
		intent.setAction("action_friends_contact_refused");
		intent.putExtra("intent_user_id", username);
		BroadcastSender.getInstance().send(owner.context, intent);
	}

}

/*
 * Wraps the chat SDK client as a process-wide singleton. init builds the SDK options and, only if
 * UI-kit setup succeeds, stores the context, creates the notifier and registers connection,
 * contact, message and group listeners that call back into this instance. Context and notifier
 * stay null until then, so the other methods expect init to have succeeded first. This instance is
 * also the login callback used when the connection listeners log back in after a login is reported
 * on another device. logBuffer collects force-logout notes that those listeners share.
 */
package melmera.sport.lemonrunning.easechat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.store.ContactsStore;
import melmera.task.TaskExecutor;

/**
 * Manages the chat client: login, contacts, conversations and connection events.
 */
public class EaseChatManager implements EMCallBack {

	/**
	 * application context
	 */
	public Context context;
	/**
	 * EaseNotifier instance
	 */
	EaseNotifier notifier;
	String currentUserId;

	/**
	 * Set and cleared by ContactSyncTask; syncContacts reads it so it does not queue a second sync
	 * while one is marked running.
	 */
	boolean syncing = false;

	private boolean initialized = false;

	boolean contactsSynced = false;

	public EMConnectionListener connectionListener;
	boolean loggedIn = false;

	private static EaseChatManager instance;
	/**
	 * Only appended to in the code shown, so each analytics report sent from here or from the
	 * listeners includes every note logged earlier in the process.
	 */
	StringBuffer logBuffer = new StringBuffer();
	static public EaseChatManager getInstance() {

		if (instance == null) {
			synchronized (EaseChatManager.class) {
				if (instance == null) {
					instance = new EaseChatManager();
				}
			}
		}
		return instance;
	}

	/**
	 * With automatic acceptance off, contact invitations reach
	 * EaseContactListener.onContactInvited and wait for acceptInvitation. Group invitations are
	 * accepted automatically, and read and delivery acknowledgements are turned off.
	 */
	private EMOptions createOptions() {
		EMOptions options = new EMOptions();

		// set if accept the invitation automatically
		options.setAcceptInvitationAlways(false);
		options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		options.setDeleteMessagesAsExitGroup(true);
		options.setAutoAcceptGroupInvitation(true);

		options.setRequireAck(false);
		options.setRequireDeliveryAck(false);
		return options;
	}

	public void login(long userid, String pwd, EMCallBack callback) {
		// The numeric user id becomes the SDK username; the token re-login path passes the stored
		// app token as the password.
		EMClient.getInstance().login(String.valueOf(userid), pwd, callback);
	}

	public void init(Context context) {
		EMOptions options = createOptions();
		if (EaseUI.getInstance().init(context, options)) {
			this.context = context;
			EMClient.getInstance().setDebugMode(false);
			notifier = new EaseNotifier();
			notifier.init(this.context);

			connectionListener = new EaseConnectionListener(this);
			EMClient.getInstance().addConnectionListener(connectionListener);

			EMClient.getInstance().contactManager().setContactListener(new EaseContactListener(this));

			EMClient.getInstance().chatManager().addMessageListener(new ChatMessageListener(this));

			EMClient.getInstance().groupManager().addGroupChangeListener(new GroupChangeListener(this));
		}
	}

	public void logout(final EMCallBack callback) {
		EMClient.getInstance().logout(true, callback);

	}

	public void updateNickname(final String nick) {
		TaskExecutor.getInstance().execute(new NickUpdateTask(this, nick));
	}
	/**
	 * delete contact
	 */
	public boolean deleteContact(long userId) {
		try {
			// The friend is removed from preferences only after the server delete succeeds; on
			// failure local state is left as it was and false is returned.
			EMClient.getInstance().contactManager().deleteContact(String.valueOf(userId));
			UserPrefs.getInstance().removeFriend(userId);
			return true;
		} catch (HyphenateException e) {
			return false;
		}
	}

	public void loadConversations() {
		if (isLoggedIn()) {
			EMClient.getInstance().chatManager().loadAllConversations();
			EMClient.getInstance().groupManager().loadAllGroups();
		}
	}

	public boolean addContact(String userName) {
		boolean success = true;
		// The request message fills the localized template with the current user's own nickname;
		// context must already be set by init.
		String s1 = String.format(context.getText(R.string.msg_request_add_friend_fromwho).toString(), UserPrefs.getInstance().getNickName());
		try {
			EMClient.getInstance().contactManager().addContact(userName, s1);
		} catch (HyphenateException e) {
			success = false;
		}
		return success;
	}
	public void syncContacts() {
		if (isLoggedIn() && !syncing) {
			TaskExecutor.getInstance().execute(new ContactSyncTask(this));
		}
	}

	public void acceptInvitation(String userId) {
		try {
			EMClient.getInstance().contactManager().acceptInvitation(userId);
		} catch (HyphenateException e) {
			BroadcastSender.getInstance().send(context, "action_friends_agree_invitation_fail");
		}
	}
	public void deleteConversation(String conversationId) {
		EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
		notifier.cancelNotification(conversationId);
	}

	public boolean isSyncing() {
		return syncing;
	}

	public int getUnreadCount() {
		// Sum of the contact store's unread count and the SDK's unread chat messages.
		return ContactsStore.getInstance().countUnread() + EMClient.getInstance().chatManager().getUnreadMsgsCount();
	}
	public void leaveGroup(String groupId) {
		try{
			EMClient.getInstance().groupManager().leaveGroup(groupId);
			// The conversation and its notification are removed only when leaving succeeds; a
			// failed leave is ignored.
			deleteConversation(groupId);
		} catch (HyphenateException e) {
		}
	}

	public void cancelNotification(String id) {
		notifier.cancelNotification(id);
	}

	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public String getCurrentUser() {
		return EMClient.getInstance().getCurrentUser();
	}

	public void cancelAllNotifications() {
		notifier.cancelAll();
	}

	@Override
	public void onSuccess() {
		logBuffer.append("环信强制退出--------帐号在其他设备登录，实际没有被踢，重新登录环信成功").append("\n").append(System.currentTimeMillis());
		MobclickAgent.reportError(LemonApplication.getInstance().getApplicationContext(),logBuffer.toString());
	}

	@Override
	public void onError(int i, String s) {
		logBuffer.append("环信强制退出--------帐号在其他设备登录，实际没有被踢，重新登录环信失败，踢出帐户").append("\n").append(System.currentTimeMillis());
		MobclickAgent.reportError(LemonApplication.getInstance().getApplicationContext(),logBuffer.toString());
		UserPrefs.getInstance().logout();
		if (LemonApplication.getInstance() != null) {
			LemonApplication.getInstance().startMainActivity();
		}
	}

	@Override
	public void onProgress(int i, String s) {

	}
}

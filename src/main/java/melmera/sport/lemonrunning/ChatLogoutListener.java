package melmera.sport.lemonrunning;

import com.hyphenate.EMCallBack;

import melmera.sport.lemonrunning.util.Logger;

/**
 * Result of the chat logout started by UserPrefs.logout. The local user data is already cleared
 * when the logout runs, so the result is only logged.
 */
class ChatLogoutListener implements EMCallBack {

	final UserPrefs owner;

	ChatLogoutListener(UserPrefs owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		Logger.log("chat logout success");
	}

	@Override
	public void onError(int code, String message) {
		Logger.log("chat logout error " + code + " : " + message);
	}

	@Override
	public void onProgress(int progress, String status) {
	}
}

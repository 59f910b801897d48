/*
 * Reacts to chat connection changes by broadcasting connect and disconnect events. It forces an
 * app logout when the account is removed. For a login reported on another device, it starts a
 * token refresh whose listeners choose between logging back in and logging out.
 */
package melmera.sport.lemonrunning.easechat;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.NetUtils;
import com.umeng.analytics.MobclickAgent;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.UpdateTokenRequest;
import melmera.sport.lemonrunning.model.RefreshTokenBean;
import melmera.sport.lemonrunning.receiver.BroadcastSender;

class EaseConnectionListener implements EMConnectionListener {

		final EaseChatManager owner;

		EaseConnectionListener(EaseChatManager owner) {
			this.owner = owner;
		}

		@Override
		public void onConnected() {
			BroadcastSender.getInstance().send(owner.context, "action_ease_connected");
		}

		@Override
		public void onDisconnected(int error) {
			// Account removal ends the session at once: the note goes to analytics, app
			// preferences are logged out and the main activity is restarted.
			if (error == EMError.USER_REMOVED) {
				owner.logBuffer.append("环信强制退出--------帐号已经被移除").append("\n").append(System.currentTimeMillis());
				MobclickAgent.reportError(LemonApplication.getInstance().getApplicationContext(),owner.logBuffer.toString());
				UserPrefs.getInstance().logout();
				if (LemonApplication.getInstance() != null) {
					LemonApplication.getInstance().startMainActivity();
				}
			} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
				// refresh the token to find out whether this account was really taken over
				if(EaseChatManager.getInstance().isLoggedIn() && UserPrefs.getInstance().isLoggedIn()){
					// Reached only when both the SDK and app preferences consider the user logged
					// in; otherwise this error does nothing. The listeners reach the manager
					// through this object's owner.
					UpdateTokenRequest mRequest = new UpdateTokenRequest();
					RequestManager.getInstance().executeRequest("EaseChatManager",mRequest,RefreshTokenBean.class,
							new TokenRefreshListener(this),
							new TokenRefreshErrorListener(this)
					);
				}
			} else {
				// Both branches send the same disconnected action, so receivers get it whether or
				// not a network is available.
				if (NetUtils.hasNetwork(owner.context)) {
					BroadcastSender.getInstance().send(owner.context, "action_ease_disconnected");
				} else {
					BroadcastSender.getInstance().send(owner.context, "action_ease_disconnected");
				}
			}
		}
}

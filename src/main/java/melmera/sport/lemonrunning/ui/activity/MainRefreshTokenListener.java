/*
 * Runs after a successful token refresh. While the app user is logged in, it checks that the chat
 * session belongs to that same user. If it does not, it stores the new token and re-establishes
 * the chat login.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.text.TextUtils;

import com.android.volley.Response;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.RefreshTokenBean;

class MainRefreshTokenListener implements Response.Listener<RefreshTokenBean> {
    final MainActivity activity;

    MainRefreshTokenListener(MainActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onResponse(RefreshTokenBean been) {
        if (UserPrefs.getInstance().isLoggedIn()) {
            // A re-login is needed when chat is logged out, has no current user, or its user
            // differs from the app id as a string, e.g. chat user "12" versus app id 15.
            if (!EaseChatManager.getInstance().isLoggedIn() || TextUtils.isEmpty(EaseChatManager.getInstance().getCurrentUser()) || !EaseChatManager.getInstance().getCurrentUser().equals(String.valueOf(UserPrefs.getInstance().getUserId()))) {
                UserPrefs.getInstance().setUserIdAndToken(UserPrefs.getInstance().getUserId(), been.data.token);
                if (EaseChatManager.getInstance().isLoggedIn()) {
                    // An existing chat session is logged out first; ChatLoginCallBack then logs in
                    // with the token saved just above.
                    EaseChatManager.getInstance().logout(new ChatLoginCallBack(this));
                } else {
                    EaseChatManager.getInstance().login(UserPrefs.getInstance().getUserId(), UserPrefs.getInstance().getToken(), activity);
                }
            }
        }
    }
}

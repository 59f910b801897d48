/*
 * Callback that MainRefreshTokenListener hands to the chat manager's logout. When logout succeeds,
 * it logs in again with the stored user id and the freshly saved token. When logout fails, it
 * clears the local login and returns to SplashActivity.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;

import com.hyphenate.EMCallBack;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.util.ActivityNavigator;

class ChatLoginCallBack implements EMCallBack {
    final MainRefreshTokenListener parent;

    ChatLoginCallBack(MainRefreshTokenListener parentx) {
        parent = parentx;
    }

    @Override
    public void onError(int code, String message) {
        // The local session is cleared before navigating, so the splash screen is reached with the
        // user already logged out.
        UserPrefs.getInstance().logout();
        Bundle temp = new Bundle();
        temp.putBoolean("intent_is_go_out", true);
        ActivityNavigator.getInstance().navigate(parent.activity, SplashActivity.class, temp, true);
    }

    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onSuccess() {
        EaseChatManager.getInstance().login(UserPrefs.getInstance().getUserId(), UserPrefs.getInstance().getToken(), parent.activity);
    }


}

/*
 * Finishes the re-login that TokenRefreshListener starts once the SDK logout completes. On success
 * it logs back in with the stored user id and app token, using the chat manager as the login
 * callback. A failed logout ends the app session and restarts the main activity.
 */
package melmera.sport.lemonrunning.easechat;

import com.hyphenate.EMCallBack;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;

class ReloginCallback implements EMCallBack {

        final TokenRefreshListener parent;

        ReloginCallback(TokenRefreshListener parent) {
            this.parent = parent;
        }

        @Override
        public void onSuccess() {
            parent.connectionListener.owner.login(UserPrefs.getInstance().getUserId(), UserPrefs.getInstance().getToken(), parent.connectionListener.owner);
        }

        @Override
        public void onError(int i, String s) {
            UserPrefs.getInstance().logout();
            if (LemonApplication.getInstance() != null) {
                LemonApplication.getInstance().startMainActivity();
            }
        }

        @Override
        public void onProgress(int i, String s) {

        }
    }

/*
 * Decides, from a refreshed token, whether a login reported on another device really replaced this
 * session. A token equal to the stored one means the session is still valid, so the client logs
 * back in, logging out first when the SDK still counts itself logged in. Any other token ends the
 * app session.
 */
package melmera.sport.lemonrunning.easechat;

import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.RefreshTokenBean;

class TokenRefreshListener implements Response.Listener<RefreshTokenBean> {
    final EaseConnectionListener connectionListener;

    TokenRefreshListener(EaseConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void onResponse(RefreshTokenBean response) {
        if (response.data.token.equals(UserPrefs.getInstance().getToken())) {
            if (connectionListener.owner.isLoggedIn()) {
                // Logout comes first so that ReloginCallback can log in again with the stored id
                // and token after the old SDK session is closed.
                connectionListener.owner.logout(new ReloginCallback(this));
            } else {
                connectionListener.owner.login(UserPrefs.getInstance().getUserId(), UserPrefs.getInstance().getToken(), connectionListener.owner);
            }
        } else {
            connectionListener.owner.logBuffer.append("环信强制退出--------帐号在其他设备登录").append("\n").append(System.currentTimeMillis());
            MobclickAgent.reportError(LemonApplication.getInstance().getApplicationContext(),connectionListener.owner.logBuffer.toString());
            UserPrefs.getInstance().logout();
            if (LemonApplication.getInstance() != null) {
                LemonApplication.getInstance().startMainActivity();
            }
        }
    }
}

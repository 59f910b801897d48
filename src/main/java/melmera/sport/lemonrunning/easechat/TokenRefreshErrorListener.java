/*
 * Handles a failed token refresh after a login is reported on another device the same way as a
 * changed token. It logs a note to analytics, logs the user out of the app and restarts the main
 * activity.
 */
package melmera.sport.lemonrunning.easechat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;

class TokenRefreshErrorListener implements Response.ErrorListener {

        final EaseConnectionListener parent;

        TokenRefreshErrorListener(EaseConnectionListener parent) {
            this.parent = parent;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            parent.owner.logBuffer.append("环信强制退出--------帐号在其他设备登录").append("\n").append(System.currentTimeMillis());
            MobclickAgent.reportError(LemonApplication.getInstance().getApplicationContext(),parent.owner.logBuffer.toString());
            // The note is appended to the shared buffer before reporting, so the report also
            // carries earlier entries.
            UserPrefs.getInstance().logout();
            if (LemonApplication.getInstance() != null) {
                LemonApplication.getInstance().startMainActivity();
            }
        }
    }

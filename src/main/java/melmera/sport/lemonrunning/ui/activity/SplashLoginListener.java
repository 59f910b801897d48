/*
 * Handles the server's login reply. On success it starts the chat login with the returned user id
 * and chat password, and hands the response on to SplashEasemobCallback. On failure it shows a
 * toast for known codes and closes the tip dialog.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.LoginWXBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class SplashLoginListener implements Response.Listener<LoginWXBeen> {

    final SplashActivity activity;

    SplashLoginListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(LoginWXBeen response) {
        if (response.error_code == 0) {
            // The tip dialog is not dismissed on this path. SplashEasemobCallback dismisses it
            // when the chat login finishes, unless the activity is finishing by then.
            EaseChatManager.getInstance().login(response.data.user_id, response.data.easemob_password, new SplashEasemobCallback(this, response));
        } else {
            if (103 == response.error_code) {
                ToastManager.getInstance().showToast(activity, R.string.wx_auth_failed, false);
            } else if (202 == response.error_code) {
                ToastManager.getInstance().showToast(activity, R.string.weixin_error, false);
            } else if (112 == response.error_code) {
                ToastManager.getInstance().showToast(activity, R.string.app_invalid, false);
            }
            // Codes other than 103, 202 and 112 show no toast and only close the dialog.
            IconTipDialog.dismissCurrent();
        }
    }
}

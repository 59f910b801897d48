/*
 * Handles the server's login response. Error code 0 hands off to the chat login, and
 * ChatLoginCallback keeps the response so it can store the user data later. Any other code
 * dismisses the loading tip, first showing a toast for codes 111 and 102 only.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.RegistBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class LoginResponseListener implements Response.Listener<RegistBeen> {

    final LoginActivity loginActivity;

    LoginResponseListener(LoginActivity activity) {
        this.loginActivity  = activity;
    }

    @Override public void onResponse(RegistBeen registBeen) {

        if (registBeen.error_code == 0) {
            EaseChatManager.getInstance()
                    .login(registBeen.data.user_id, registBeen.data.easemob_password, new ChatLoginCallback(this, registBeen));

        } else {
            if (111 == registBeen.error_code) {
                ToastManager.getInstance().showToast(loginActivity, R.string.string_hint_nopass, true);
            } else if (102 == registBeen.error_code) {
                ToastManager.getInstance().showToast(loginActivity, R.string.string_hint_new, true);
            }
            // The tip is dismissed here only on failure; on success it stays up until
            // ChatLoginCallback dismisses it.
            IconTipDialog.dismissCurrent();
        }
    }
}

/*
 * Volley error listener for LoginActivity's login request: on any failure it dismisses the current
 * tip dialog and shows the network-error toast.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.R;

/**
 * 登录请求错误监听器
 */
class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener(LoginActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dialog is dismissed first so it does not stay up after the request has ended.
        IconTipDialog.dismissCurrent();
        ToastManager.getInstance().showToast(activity, R.string.network_error, false);
    }
}

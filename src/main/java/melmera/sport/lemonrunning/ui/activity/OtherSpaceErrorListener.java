/*
 * On a failed request from OtherSpaceActivity it only shows the network-error toast. Unlike the
 * login error path, it dismisses no tip dialog and leaves the screen as it is.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.R;

class OtherSpaceErrorListener implements Response.ErrorListener {
    final OtherSpaceActivity activity;

    OtherSpaceErrorListener(OtherSpaceActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastManager.getInstance().showToast(activity, R.string.network_error, false);
    }
}

/*
 * On a failed medal-list request, it dismisses the current tip dialog and calls
 * showContent(false). This is the same outcome MedalWallSuccessListener gives for a non-zero
 * error_code.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class MedalWallErrorListener implements Response.ErrorListener {
    final MedalWallActivity activity;

    MedalWallErrorListener(MedalWallActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        IconTipDialog.dismissCurrent();
        activity.showContent(false);
    }
}

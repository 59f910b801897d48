/*
 * Volley error callback for SplashActivity that only dismisses the current IconTipDialog. A failed
 * request ends without a toast.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class SplashErrorListener implements Response.ErrorListener {

    final SplashActivity activity;

    SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        IconTipDialog.dismissCurrent();
    }
}

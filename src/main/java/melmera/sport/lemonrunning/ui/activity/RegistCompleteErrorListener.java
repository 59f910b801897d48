/*
 * Volley error callback for RegistCompleteInfoActivity. Any failure only dismisses the current
 * IconTipDialog, with no toast and no navigation, so the user stays on this screen.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class RegistCompleteErrorListener implements Response.ErrorListener {

    final RegistCompleteInfoActivity activity;

    RegistCompleteErrorListener(RegistCompleteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        IconTipDialog.dismissCurrent();
    }
}

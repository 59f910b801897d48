/*
 * When the create-room request fails, this only closes the current IconTipDialog. The error itself
 * is not shown to the user.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class CreateRunRoomErrorListener implements Response.ErrorListener {

    final CreateRunRoomActivity activity;

    CreateRunRoomErrorListener(CreateRunRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        IconTipDialog.dismissCurrent();
    }
}

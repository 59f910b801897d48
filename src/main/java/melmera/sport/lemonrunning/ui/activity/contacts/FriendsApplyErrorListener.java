/*
 * Error path of the user-info request started by loadApplies. It dismisses the loading tip shown
 * there and then shows a network-error toast; markAllRead is not called on this path.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class FriendsApplyErrorListener implements Response.ErrorListener {

    final MessageFriendsApplyActivity activity;

    FriendsApplyErrorListener(MessageFriendsApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        IconTipDialog.dismissCurrent();
        ToastManager.getInstance().showToast(activity, R.string.network_error, false);
    }
}

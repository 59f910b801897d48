/*
 * Error callback for the add-friends search. Any Volley failure, whatever its cause, ends in a
 * network-error toast on the search screen, and the error object is not inspected.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class AddFriendsErrorListener implements Response.ErrorListener {

    final MessageAddFriendsActivity activity;

    AddFriendsErrorListener(MessageAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastManager.getInstance().showToast(activity, R.string.network_error, false);
    }
}

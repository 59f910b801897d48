/*
 * Handles the server reply to the registration-complete request. It closes the tip dialog, then
 * moves on to SplashActivity only when the reply reports success.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;

class RegistCompleteSuccessListener implements Response.Listener<BaseBeen> {

    final RegistCompleteInfoActivity activity;

    RegistCompleteSuccessListener(RegistCompleteInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseBeen response) {
        IconTipDialog.dismissCurrent();
        // Only code 0 navigates, and the login start type is passed as an extra. Any non-zero code
        // closes the dialog without a message and leaves the activity in place.
        if (response.error_code == 0) {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("intent_start_type", "intent_start_type_login");
            activity.startActivity(intent);
        }
    }
}

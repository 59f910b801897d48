/*
 * Volley error listener for the password-reset request; a failure only calls onReset() on the view
 * and starts no chat-service login.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResetPasswordErrorHandler implements Response.ErrorListener {
    RegistPresenter owner;

    ResetPasswordErrorHandler(RegistPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.view.onReset();
    }
}

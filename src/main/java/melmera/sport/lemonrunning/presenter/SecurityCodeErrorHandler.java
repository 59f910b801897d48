/*
 * Volley error listener for the security-code request; any failure calls onReset() on the
 * RegistPresenter's view, the same call the success handler makes first.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SecurityCodeErrorHandler implements Response.ErrorListener {
    RegistPresenter owner;

    SecurityCodeErrorHandler(RegistPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.view.onReset();
    }
}

/*
 * Volley error listener for the registration-completion request; a failure only calls showEmpty()
 * on the presenter's view, the same first call the success handler makes.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegistCompleteErrorHandler implements Response.ErrorListener {
    RegistCompletePresenter owner;

    RegistCompleteErrorHandler(RegistCompletePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.view.showEmpty();
    }
}

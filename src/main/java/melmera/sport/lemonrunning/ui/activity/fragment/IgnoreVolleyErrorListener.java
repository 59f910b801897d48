/*
 * Error listener for the message screen's requests that does nothing, so the list keeps whatever
 * data it already shows.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class IgnoreVolleyErrorListener implements Response.ErrorListener {

    private final MessageFragment messageFragment;

    IgnoreVolleyErrorListener(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

}

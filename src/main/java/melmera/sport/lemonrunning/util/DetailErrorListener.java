package melmera.sport.lemonrunning.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley failures are dropped. No dialog or owner callback follows.
 */
class DetailErrorListener implements Response.ErrorListener {
    final RunSessionManager owner;

    DetailErrorListener(final RunSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
    }
}

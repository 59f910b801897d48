package melmera.sport.lemonrunning.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley failures are dropped. No record change and no handler message follow.
 */
class RankingErrorListener implements Response.ErrorListener {
    final RunSessionManager owner;

    RankingErrorListener(final RunSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
    }
}

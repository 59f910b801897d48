/*
 * Handles a failed medal detail request by asking the loader to post the next index, so one
 * failure skips that medal without stopping the sequence.
 */
package melmera.sport.lemonrunning.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MedalDetailErrorListener implements Response.ErrorListener {

    final MedalLoader loader;

    final int index;

    MedalDetailErrorListener(MedalLoader loader, int index) {
        this.loader = loader;
        this.index = index;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loader.postIndex(index + 1);
    }
}

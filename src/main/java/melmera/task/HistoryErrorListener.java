/*
 * Turns any Volley failure of a history page request into onSyncError, and posts no further
 * handler message, so the sync stops there.
 */
package melmera.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HistoryErrorListener implements Response.ErrorListener {
    final RecordSyncer outer;
    HistoryErrorListener(RecordSyncer outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.callback.onSyncError();
    }
}

/*
 * Posts message 2 after a failed room commit request, so the loop continues and the record stays
 * uncommitted.
 */
package melmera.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RoomCommitErrorListener implements Response.ErrorListener {
    final RecordCommitter outer;


    RoomCommitErrorListener(RecordCommitter outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.handler.sendEmptyMessage(2);
    }
}

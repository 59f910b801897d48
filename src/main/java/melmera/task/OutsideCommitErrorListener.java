/*
 * On a network failure for an outdoor record, posts message 2 so the loop moves on; the record is
 * left uncommitted for a later pass.
 */
package melmera.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OutsideCommitErrorListener implements Response.ErrorListener {

    final RecordCommitter outer;

    OutsideCommitErrorListener(RecordCommitter outer) {
        this.outer = outer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        outer.handler.sendEmptyMessage(2);
    }
}

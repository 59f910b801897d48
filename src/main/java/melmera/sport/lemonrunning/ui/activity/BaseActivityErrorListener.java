/*
 * Volley error callback bound to a BaseActivity. Its body is empty, so a failed request gets no
 * visible reaction here.
 */
package melmera.sport.lemonrunning.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BaseActivityErrorListener implements Response.ErrorListener {

    final BaseActivity activity;

    BaseActivityErrorListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}

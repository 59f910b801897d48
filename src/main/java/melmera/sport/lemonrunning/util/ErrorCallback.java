/*
 * Error listener for outside-run submissions made by RunSessionManager.commitOutsideRecord. It
 * does nothing, so a failed request leaves runRecord unchanged.
 */
package melmera.sport.lemonrunning.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorCallback implements Response.ErrorListener {
	final RunSessionManager manager;

	ErrorCallback(RunSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}

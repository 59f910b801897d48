package melmera.sport.lemonrunning.pedometer.service;

import com.android.volley.VolleyError;
import com.android.volley.Response;

/**
 * 请求位置信息失败时的处理器，不做任何处理。
 */
class PlaceErrorListener implements Response.ErrorListener {
	
	final PedometerService service;
	
	PlaceErrorListener(PedometerService service) {
		this.service = service;
	}
	
	/**
	 * A failed request leaves service.rank as it was.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}
}

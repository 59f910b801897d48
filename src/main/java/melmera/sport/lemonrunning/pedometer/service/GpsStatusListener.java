package melmera.sport.lemonrunning.pedometer.service;

import android.location.GpsStatus;
import android.location.LocationManager;

/**
 * 当GPS状态发生变化时，刷新GPS状态。
 */
class GpsStatusListener implements GpsStatus.Listener {

	final PedometerService service;

	/**
	 * Reads the status again on every event and stores the derived state in the service, where
	 * handler message 4 reports it.
	 */
	GpsStatusListener(PedometerService service) {
		this.service = service;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		LocationManager manager = (LocationManager) service
				.getSystemService(PedometerService.LOCATION_SERVICE);
		GpsStatus status = manager.getGpsStatus(null);
		service.gpsState = service.getGpsState(event, status);
		
	}
}

package melmera.sport.lemonrunning.pedometer.service;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * 当GPS状态发生变化时，刷新GPS状态。
 */
class GpsStatusListener extends GnssStatus.Callback {

	final PedometerService service;

	/**
	 * Derives the state from every satellite status and stores it in the service, where
	 * handler message 4 reports it.
	 */
	GpsStatusListener(PedometerService service) {
		this.service = service;
	}

	@Override
	public void onSatelliteStatusChanged(GnssStatus status) {
		service.iconRes = service.gpsIconRes(GpsStatus.GPS_EVENT_SATELLITE_STATUS, status);
		
	}
}

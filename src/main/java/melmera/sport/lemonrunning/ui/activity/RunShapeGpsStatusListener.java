/*
 * GnssStatus callback that forwards each satellite status change to the activity. Each change is
 * tagged with the GpsStatus satellite status event constant.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.location.GnssStatus;
import android.location.GpsStatus;

class RunShapeGpsStatusListener extends GnssStatus.Callback {

    final RunShapeActivity activity;

    RunShapeGpsStatusListener(RunShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSatelliteStatusChanged(GnssStatus gpsStatus) {
        activity.updateGpsStatus(GpsStatus.GPS_EVENT_SATELLITE_STATUS, gpsStatus);
    }
}

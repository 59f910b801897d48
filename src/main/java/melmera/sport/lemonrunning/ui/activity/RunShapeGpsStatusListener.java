package melmera.sport.lemonrunning.ui.activity;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;

class RunShapeGpsStatusListener implements GpsStatus.Listener {

    final RunShapeActivity activity;

    RunShapeGpsStatusListener(RunShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Passing null makes LocationManager allocate a fresh GpsStatus on every event.
        GpsStatus gpsStatus = lm.getGpsStatus(null);
        activity.updateGpsStatus(event, gpsStatus);
    }
}

/*
 * Binds the map screen to the pedometer service. On connect it unwraps the service from the
 * PedometerBinder, stores it on the activity and registers the activity as a callback. On
 * disconnect it only clears the reference. Unlike the run screen's connection, it never calls
 * start.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import melmera.sport.lemonrunning.pedometer.service.PedometerBinder;

class OutSideRunMapServiceConnection implements ServiceConnection {
    final OutSideRunMapActivity activity;

    OutSideRunMapServiceConnection(OutSideRunMapActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.pedometerService = ((PedometerBinder) service).getService();
        activity.pedometerService.addCallback(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.pedometerService = null;
    }
}

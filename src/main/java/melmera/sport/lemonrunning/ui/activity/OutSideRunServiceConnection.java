/*
 * Connects the run screen to the pedometer service. On connect it stores the service, registers
 * the activity as a callback and then calls start. On disconnect it only drops the activity's
 * reference to the service.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import melmera.sport.lemonrunning.pedometer.service.PedometerBinder;

class OutSideRunServiceConnection implements ServiceConnection {
    final OutSideRunActivity activity;

    OutSideRunServiceConnection(OutSideRunActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.pedometerService = ((PedometerBinder) service).getService();
        activity.pedometerService.addCallback(activity);
        activity.pedometerService.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.pedometerService = null;
    }
}

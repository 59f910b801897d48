/*
 * Handler that holds SplashActivity only through a WeakReference, so queued messages do not keep
 * the activity reachable. Any message triggers onEmpty and then startAutoScroll.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SplashHandler extends Handler {

    private final WeakReference<SplashActivity> activityRef;

    public SplashHandler(SplashActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final SplashActivity activity = activityRef.get();
        // If the activity has been collected, the message is dropped.
        if (activity != null) {
            activity.onEmpty();
            activity.startAutoScroll();
        }
    }
}

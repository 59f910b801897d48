/*
 * Runnable that shows the message error toast on the splash activity, which it reaches through the
 * parent callback's login listener.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class SplashLoginFailRunnable implements Runnable {

    final SplashEasemobCallback parent;

    SplashLoginFailRunnable(SplashEasemobCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ToastManager.getInstance().showToast(parent.listener.activity, R.string.message_error, false);
    }
}

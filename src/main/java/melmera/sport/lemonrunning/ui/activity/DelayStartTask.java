package melmera.sport.lemonrunning.ui.activity;

/**
 * Sends message {@code what} to the loading screen's handler once the delay has passed.
 */
class DelayStartTask {

    final LoadingActivity activity;
    private final long delayMillis;
    private final int what;

    DelayStartTask(LoadingActivity activity, long delayMillis, int what) {
        this.activity = activity;
        this.delayMillis = delayMillis;
        this.what = what;
    }

    void start() {
        activity.handler.sendEmptyMessageDelayed(what, delayMillis);
    }
}

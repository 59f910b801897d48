package melmera.sport.lemonrunning.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Shows the remaining time as HH:mm:ss on each tick. At the end it passes requestCode to the
 * listener, so one listener can tell timers apart.
 */
public class CountdownTextTimer extends CountDownTimer {
    private TextView textView;
    private CountdownFinishListener listener;
    private int requestCode;

    public CountdownTextTimer(final long millisInFuture, final long countDownInterval, final TextView tv, final int requestCode,
                              final CountdownFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public void onFinish() {
        listener.onCountdownFinish(requestCode);
    }

    public void onTick(final long millisUntilFinished) {
        this.textView.setText(RunCalculator.formatDuration(millisUntilFinished));
    }
}

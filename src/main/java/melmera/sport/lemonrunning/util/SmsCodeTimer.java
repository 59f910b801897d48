package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;

/**
 * Disables the code button while counting down and shows the remaining whole seconds. The button
 * is re-enabled at finish.
 */
public class SmsCodeTimer extends CountDownTimer {
    private Activity activity;
    private TextView button;
    private boolean finished;

    public SmsCodeTimer(final Activity activity, final long millisInFuture, final long countDownInterval, final TextView button) {
        super(millisInFuture, countDownInterval);
        // Starts true, so isFinished() reports true until the first tick.
        this.finished = true;
        this.activity = activity;
        this.button = button;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void onFinish() {
        this.finished = true;
        this.button.setEnabled(true);
        this.button.setBackgroundResource(R.drawable.app_btn_acceptpwd);
        this.button.setText(R.string.msg_sms_code_getting);
    }

    public void onTick(final long millisUntilFinished) {
        this.finished = false;
        this.button.setEnabled(false);
        this.button.setBackgroundResource(R.drawable.app_btn_acceptpwd_disabled);
        // Remaining millis divided by 1000 and truncated: 59999 shows 59.
        this.button.setText("\u91cd\u65b0\u83b7\u53d6(" + millisUntilFinished / 1000L + ")");
    }
}

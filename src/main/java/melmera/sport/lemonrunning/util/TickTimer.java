/*
 * CountDownTimer that forwards each tick and the finish to its CountDownHelper owner.
 */
package melmera.sport.lemonrunning.util;

import android.os.CountDownTimer;

class TickTimer extends CountDownTimer {

	final CountDownHelper owner;

	TickTimer(CountDownHelper owner, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		// running is cleared before the callback, so onFinish can call start again without
		// cancelling a timer that has already finished.
		this.owner.running = false;
		this.owner.onFinish();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		this.owner.onTick(millisUntilFinished);
	}

}

/*
 * Restartable wrapper around CountDownTimer. start replaces any running timer with a new
 * TickTimer, which forwards ticks and the finish to the abstract callbacks and keeps the running
 * flag current.
 */
package melmera.sport.lemonrunning.util;

import android.os.CountDownTimer;

public abstract class CountDownHelper {

	boolean running = false;
	private CountDownTimer timer;

	public abstract void onTick(long millisUntilFinished);
	public abstract void onFinish();

	public void start(long millisInfuture, long countDownInterval) {
		// Cancelling first stops the old timer from firing alongside the new one.
		if (running) {
			cancel();
		}
		running = true;
		this.timer = new TickTimer(this, millisInfuture, countDownInterval);
		this.timer.start();
	}

	public void cancel() {
		this.timer.cancel();
		this.running = false;
	}

	public boolean isRunning() {
		return running;
	}
}

/*
 * Turns timed taps into a step total and pushes that total to every registered StepListener on
 * each tap. Taps more than two seconds apart reset the consecutive run, and steps only start
 * counting once a run passes ten taps.
 */
package melmera.sport.lemonrunning.pedometer.listener;

import java.util.ArrayList;

public class StepCounter {
	private ArrayList<StepListener> listeners = new ArrayList<>();
	private Long lastTapTime;
	private Long currentTapTime;
	private int consecutiveCount;
	private int steps;
	private boolean firstTap = true;

	public void countStep() {
		long time = System.currentTimeMillis();
		if (firstTap) {
			this.lastTapTime = time;
			notifyListeners();
			firstTap = false;
			this.consecutiveCount = 1;
		} else {
			this.currentTapTime = time;
			if ((currentTapTime - lastTapTime) > 2 * 1000) { //间隔超过2秒则重新计数
				this.consecutiveCount = 1;
			} else {
				// Example: taps 1 to 10 raise the run count to 10 while steps stay 0; tap 11 adds
				// all 10 at once, and tap 12 makes the total 11.
				if (consecutiveCount == 10) { //开始能计数的时候,第10步骤刚刚好,一步顶上其他步骤
					steps += consecutiveCount;
				} else if (consecutiveCount >= 10) {
					steps++;
				}
				this.consecutiveCount++;
			}
			lastTapTime = currentTapTime;
			notifyListeners();
		}
	}

	public void addListener(StepListener listener) {
		listeners.add(listener);
	}

	public void notifyListeners() {
		for (StepListener listener : listeners) {
			listener.onStepsChanged(steps);
		}
	}

}

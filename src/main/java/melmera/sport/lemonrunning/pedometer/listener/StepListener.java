/*
 * Callback receiving the current step total whenever a counter notifies.
 */
package melmera.sport.lemonrunning.pedometer.listener;

public interface StepListener {
	public void onStepsChanged(int steps);
}

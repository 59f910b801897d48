/*
 * Callback reporting whether something is running when its state changes.
 */
package melmera.sport.lemonrunning.pedometer.listener;

public interface StateListener {
	public void onStateChanged(boolean running);
}

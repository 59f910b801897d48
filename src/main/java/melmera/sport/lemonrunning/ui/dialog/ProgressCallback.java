/*
 * Receives the progress button's clicks: onConfirm before progress starts, onRetry after markDone.
 */
package melmera.sport.lemonrunning.ui.dialog;

public interface ProgressCallback {
	public void onConfirm();

	public void onRetry();
}

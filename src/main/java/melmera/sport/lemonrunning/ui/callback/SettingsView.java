/*
 * View contract for a settings flow: string results, the phone number, enabled state, plus save,
 * cancel, next, reset and index selection.
 */
package melmera.sport.lemonrunning.ui.callback;

public interface SettingsView
{

	public abstract String onEmpty();

	public abstract String onSyncFinished();

	public abstract String getPhone();

	public abstract void onSave();

	public abstract void setSelectedIndex(int position);

	public abstract void onCancel();

	public abstract void onNext();

	public abstract void onReset();

	public abstract boolean isEnabled();
}

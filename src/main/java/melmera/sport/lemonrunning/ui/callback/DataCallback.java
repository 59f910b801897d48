/*
 * Generic callback that delivers a loaded value through onData or signals nothing found through
 * onEmpty.
 */
package melmera.sport.lemonrunning.ui.callback;

public interface DataCallback<T>
{
	public abstract void onData(T data);

	public abstract void onEmpty();
}

/*
 * View contract for paged content: show a page by index, empty states, and sync completion.
 */
package melmera.sport.lemonrunning.ui.callback;

public interface PageView
{

	public abstract void onEmpty();

	public abstract void showEmpty();

	public abstract void showPage(int pageIndex);

	public abstract void onSyncFinished();
}

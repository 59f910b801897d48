/*
 * View contract that shows a UserInfoBeen, an empty state or an integer error code, and signals
 * sync completion.
 */
package melmera.sport.lemonrunning.ui.callback;

import melmera.sport.lemonrunning.model.UserInfoBeen;

public interface UserInfoView
{
	public abstract void onEmpty();

	public abstract void onSyncFinished();

	public abstract void showEmpty();

	public abstract void showErrorCode(int errorCode);

	public abstract void showUserInfo(UserInfoBeen userInfo);
}

/*
 * View contract with one method that receives a MineInfoBeen to show.
 */
package melmera.sport.lemonrunning.ui.callback;

import melmera.sport.lemonrunning.model.MineInfoBeen;

public interface MineInfoView
{
	public abstract void showMineInfo(MineInfoBeen mineInfo);
}

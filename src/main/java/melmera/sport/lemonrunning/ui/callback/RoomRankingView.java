/*
 * View contract for a room ranking: show a RoomRankingBeen flagged by whether more was requested,
 * show a single rank entry, and set per-position selection and highlight.
 */
package melmera.sport.lemonrunning.ui.callback;

import melmera.sport.lemonrunning.model.RoomRankingBeen;

public interface RoomRankingView
{

	public abstract void onEmpty();
	void setRankSelected(int position, boolean isSelected);
	public abstract void setRankHighlight(int position, boolean isHighlight);
	public abstract void showRanking(RoomRankingBeen ranking, boolean requestMore);
	public abstract void showRankItem(long mineRank, String mField, boolean isRefresh);
}

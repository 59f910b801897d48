/*
 * View contract for a player list: show a PlayersBeen, signal empty and sync end, and set a row's
 * loading or selected flag by position.
 */
package melmera.sport.lemonrunning.ui.callback;

import melmera.sport.lemonrunning.model.PlayersBeen;

public interface PlayersView
{
	public abstract void onEmpty();
	public abstract void onSyncFinished();
	void setPlayerState(int position, boolean loading);
	public abstract void showPlayers(PlayersBeen playersBeen);
	public abstract void setPlayerSelected(int position, boolean selected);
}

/*
 * View contract for a running room. It shows members, with a state and a ready flag per position,
 * plus room detail, id, name, status, rank and record detail. It reports run start, retry, leaving
 * and team removal. navigateTo lets the caller open another activity class with a bundle,
 * optionally finishing the current one.
 */
package melmera.sport.lemonrunning.ui.callback;

import android.os.Bundle;

import java.util.List;

import melmera.been.RoomDetail;
import melmera.been.UserInfo;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;

public interface RoomView
{
	void onEmpty();
	void onSyncFinished();
	public abstract void showMembers(List<UserInfo> members);
	public abstract void setMemberState(int position, boolean state);
    public abstract void setMemberReady(int position, boolean ready);
	public abstract void showRoomDetail(RoomDetail roomDetail);
	public abstract void showRoomId(long roomId);
	public abstract void showRank(RoomRankingBeen.RoomRank roomRank);
	public abstract void showRecordDetail(RoomRecordDetailBeen.RoomRecordDetail roomRecordDetail);
	public abstract void onRunStarted();
	public abstract void setRoomStatus(int status);
	public abstract void showRoomStatus(int status);
    public abstract void showRoomName(long roomId, String roomName);
    public abstract void onRetry();
	public abstract void onRoomLeft();
	public abstract void removeRoom(long teamId);
	public abstract void navigateTo(Class cls, Bundle bundle, boolean finish);
}

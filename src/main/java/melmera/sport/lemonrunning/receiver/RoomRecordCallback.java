package melmera.sport.lemonrunning.receiver;

/**
 * 跑步房间记录的回调
 */
public interface RoomRecordCallback {
	/**
	 * @param roomId
	 * @param array
	 */
	void onRecordReceived(long roomId, int[] array);
}

/*
 * Lazily created singleton around the RoomDetail DAO. It finds a user's row for a room or chat
 * room, picks the room the user is about to run, deletes rows, and writes rows after filling a
 * missing user_id from UserPrefs. Only the two delete methods are synchronized.
 */
package melmera.store;

import java.util.List;

import melmera.been.RoomDetail;
import melmera.dao.DaoSession;
import melmera.dao.RoomDetailDao;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;

public class RoomDetailStore {

	private static RoomDetailStore instance = null;
	private static RoomDetailDao roomDetailDao = null;

	private RoomDetailStore() {
		DaoSession daoSession = LemonApplication.getDaoMaster().newSession();
		roomDetailDao = daoSession.getRoomDetailDao();
	}

	public static RoomDetailStore getInstance() {
		if (instance == null) {
			synchronized (RoomDetailStore.class) {
				if (instance == null) {
					instance = new RoomDetailStore();
				}
			}
		}

		return instance;
	}
	
	public RoomDetail findByRoomAndUser(long room_id, long user_id){
		// Both conditions are ANDed; unique() returns null when nothing matches and throws if the
		// pair matches more than one row.
		return roomDetailDao.queryBuilder().where(RoomDetailDao.Properties.Room_id.eq(room_id),RoomDetailDao.Properties.User_id.eq(user_id)).unique();
	}
	
	public RoomDetail findByChatRoomAndUser(String chat_room_id, long user_id){
		return roomDetailDao.queryBuilder().where(RoomDetailDao.Properties.Chat_room_id.eq(chat_room_id),RoomDetailDao.Properties.User_id.eq(user_id)).unique();
	}
	
	// Earliest room of the user starting between 5 minutes ago and 30 minutes from now whose user_status is 0
	public RoomDetail findActiveByUser(long user_id){
		// The upper bound is inclusive (le) and the lower one exclusive (gt); for example at now =
		// 1,000,000,000 ms, starts from 999,700,001 to 1,001,800,000 qualify, and the ascending
		// order makes the loop return the earliest of them with user_status 0.
		List<RoomDetail> results = roomDetailDao.queryBuilder().where(RoomDetailDao.Properties.User_id.eq(user_id),
				RoomDetailDao.Properties.Start.le(System.currentTimeMillis() + 1000 * 60 * 30),
				RoomDetailDao.Properties.Start.gt(System.currentTimeMillis() - 1000 * 60 * 5)).orderAsc(RoomDetailDao.Properties.Start).list();
		if (results != null && !results.isEmpty()) {
			for (int i = 0; i < results.size(); i++) {
				if (results.get(i).getUser_status() == 0)
					return results.get(i);
			}
		}
		
		return null;
	}
	
	public synchronized void deleteByChatRoomId(String chat_room_id){
		// Deletes every row for the chat room, whichever user it belongs to, in one statement;
		// entity objects already held in the session are left attached.
		roomDetailDao.queryBuilder().where(RoomDetailDao.Properties.Chat_room_id.eq(chat_room_id)).buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	public synchronized void deleteById(long id){
		roomDetailDao.deleteByKey(id);
	}
	
	/**
	 * user_id 0 counts as unset and is replaced with the UserPrefs id; insertOrReplace then
	 * overwrites any row with the same key.
	 */
	public void save(RoomDetail detail){
		if (detail.getUser_id() == 0)
			detail.setUser_id(UserPrefs.getInstance().getUserId());
		
		roomDetailDao.insertOrReplace(detail);
	}
	
	/**
	 * Same user_id fill as save, but update only rewrites an existing row and never inserts one.
	 */
	public void update(RoomDetail detail){
		if (detail.getUser_id() == 0)
			detail.setUser_id(UserPrefs.getInstance().getUserId());
		
		roomDetailDao.update(detail);
	}
}

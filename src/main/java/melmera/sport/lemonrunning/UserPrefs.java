/*
 * Wraps SettingsStore as a single access point for the signed-in user's session, profile, run
 * totals, friend list, last location and per-user flags. Login state is the pair USER_ID and
 * TOKEN. Several keys are built from the current user id, so what they read or write follows
 * whichever user is stored when they are called. Friend ids are kept as one joined string that
 * getFriendList and saveFriendList convert to and from a list, and addFriend and removeFriend go
 * through that round trip.
 */
package melmera.sport.lemonrunning;

import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import melmera.store.ContactsStore;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.util.SettingsStore;

public class UserPrefs {
	
	private static UserPrefs instance = null;
	
	private UserPrefs() {
	}
	
	public static UserPrefs getInstance() {
		if (instance == null)
			instance = new UserPrefs();
		return instance;
	}
	
	public boolean isLoggedIn() {
		long userId = SettingsStore.getInstance().getLong("USER_ID", 0L);
    	String token = SettingsStore.getInstance().getString("TOKEN", "");
    	// Both parts are required: an id of 0 or an empty token, as written by logout, counts as
    	// logged out.
    	return userId > 0 && !TextUtils.isEmpty(token);
	}
	
	public void logout() {
		// Resets the id and token before the store is cleared, then drops friend and
		// contact-request data and signs out of the chat service with a listener bound to this
		// instance.
		UserPrefs.getInstance().setUserIdAndToken(0L, "");
		SettingsStore.getInstance().clear();
		UserPrefs.getInstance().clearFriendList();
		ContactsStore.getInstance().clearApplies();
		
		EaseChatManager.getInstance().logout(new ChatLogoutListener(this));
		EaseChatManager.getInstance().cancelAllNotifications();
	}
	
	public void setUserTimestamp(long timestamp) {
		// The key is the bare decimal user id, so user 42 stores its timestamp under "42"; with no
		// user signed in, the key is "0".
		SettingsStore.getInstance().putLong("" + getUserId(), timestamp);
	}
	
	public void setUserIdAndToken(long userId, String token) {
		SettingsStore.getInstance().putLong("USER_ID", userId);
		SettingsStore.getInstance().putString("TOKEN", token);
	}
	
	public void setProfile(String nickName, String avatar, int sex, int height, int weight) {
		setNickNameAndAvatar(nickName, avatar);
		// Unlike setSexHeightWeight, height and weight are written unchanged here, without
		// replacing 0 by the defaults.
		SettingsStore.getInstance().putInt("SEX", sex);
		SettingsStore.getInstance().putInt("BODY_HEIGHT", height);
		SettingsStore.getInstance().putInt("BODY_WEIGHT", weight);
	}
	
	public void setRunDistance(int distance) {
		SettingsStore.getInstance().putInt("run_distance", distance);
	}
	
	public void setRunDuration(int duration) {
		SettingsStore.getInstance().putInt("run_duration", duration);
	}
	
	public void setRunCalories(int calories) {
		SettingsStore.getInstance().putInt("run_calories", calories);
	}
	
	public void clearFriendList() {
		SettingsStore.getInstance().putString("friend_list", "");
	}
	
	public List<Long> getFriendList() {
		String friendList = SettingsStore.getInstance().getString("friend_list", "");
    	List<Long> list = new ArrayList<Long>();
    	if (!TextUtils.isEmpty(friendList)) {
    		// Splits on the literal separator written by saveFriendList, so
    		// "3array_2_string_separator7" yields [3, 7]. A stored empty string yields an empty
    		// list, and an entry that is not a number makes Long.parseLong throw
    		// NumberFormatException.
    		String[] ids = friendList.split("array_2_string_separator");
    		for (String id: ids) {
    			list.add(Long.parseLong(id));
    		}
    	}
    	return list;
	}
	
	public void saveFriendList(List<Long> friendList) {
		StringBuffer buffer = new StringBuffer();
		if (friendList != null && !friendList.isEmpty()) {
			// The first id is written bare and each later one is prefixed with the separator, so
			// [3, 7, 12] becomes "3array_2_string_separator7array_2_string_separator12". A null or
			// empty list stores an empty string.
			buffer.append(friendList.get(0));
			for (int i = 1; i < friendList.size(); ++i)
				buffer.append("array_2_string_separator" + friendList.get(i));
		}
    	SettingsStore.getInstance().putString("friend_list", buffer.toString());
	}
	
	public int getRunDistance() {
    	return SettingsStore.getInstance().getInt("run_distance", 0);
	}
	
	public int getRunDuration() {
		return SettingsStore.getInstance().getInt("run_duration", 0);
	}
	
	public int getRunCalories() {
		return SettingsStore.getInstance().getInt("run_calories", 0);	
	}
	
	public long getUserTimestamp() {
		return SettingsStore.getInstance().getLong("" + getUserId(), 0L);
	}
	
	public long getUserId() {
		return SettingsStore.getInstance().getLong("USER_ID", 0L);
	}
	
	public String getToken() {
		return SettingsStore.getInstance().getString("TOKEN", "");
	}
	
	public String getNickName() {
		return SettingsStore.getInstance().getString("NICK_NAME", "昵称");
	}
	
	public String getAvatar() {
		return SettingsStore.getInstance().getString("AVATAR", "");
	}
	
	public int getSex() {
		return SettingsStore.getInstance().getInt("SEX", 0);
	}

	public void setSexHeightWeight(int sex, int height, int weight) {
		SettingsStore.getInstance().putInt("SEX", sex);
		// A height or weight of 0 is replaced by 170 or 60, the same defaults the getters return
		// when nothing is stored.
		SettingsStore.getInstance().putInt("BODY_HEIGHT", height == 0 ? 170 : height);
		SettingsStore.getInstance().putInt("BODY_WEIGHT", weight == 0 ? 60 : weight);
	}
	
	public void addFriend(long userId) {
		List<Long> friendList = getFriendList();
		if (friendList == null)
			friendList = new ArrayList<Long>();
		// An id already in the list is ignored, so the saved list holds no duplicates from this
		// path.
		if (!friendList.contains(userId)) {
			friendList.add(userId);
			saveFriendList(friendList);
		}
	}
	
	public void removeFriend(long userId) {
		List<Long> friendList = getFriendList();
		if (friendList.contains(userId)) {
			// Removes the first element equal to this id through List.remove(Object), not an
			// element at an index.
			friendList.remove((Long)userId);
			saveFriendList(friendList);
		}
	}
	
	public int getBodyHeight() {
		return SettingsStore.getInstance().getInt("BODY_HEIGHT", 170);
	}
	
	public void setBodyHeight(int height) {
		SettingsStore.getInstance().putInt("BODY_HEIGHT", height == 0 ? 170 : height);
	}
	
	public int getBodyWeight() {
		return SettingsStore.getInstance().getInt("BODY_WEIGHT", 60);
	}
	
	public void setBodyWeight(int weight) {
		SettingsStore.getInstance().putInt("BODY_WEIGHT", weight == 0 ? 60 : weight);
	}
	
	public void setNickNameAndAvatar(String nickName, String avatar) {
		SettingsStore.getInstance().putString("NICK_NAME", nickName);
		SettingsStore.getInstance().putString("AVATAR", avatar);
		// Also pushes the new nickname to the chat service so that it matches the stored profile.
		EaseChatManager.getInstance().updateNickname(nickName);
	}

	public void setAvatar(String avatar) {
		SettingsStore.getInstance().putString("AVATAR", avatar);
	}
	
	public boolean isSynced() {
		// The key is the user id followed by "is_sync", for example "42is_sync", so each user on
		// the device keeps a separate sync flag.
		return SettingsStore.getInstance().getBoolean(getUserId() + "is_sync", false);
	}
	
	public void setSynced(boolean synced) {
		SettingsStore.getInstance().putBoolean(getUserId() + "is_sync", synced);
	}
	
	public String getStartPos() {
		return SettingsStore.getInstance().getString(getUserId() + "start_pos", "");
	}
	
	public void setStartPos(String startPos) {
		SettingsStore.getInstance().putString(getUserId() + "start_pos", startPos);
	}
	
	public void setLatLng(String latitude, String longitude) {
		SettingsStore.getInstance().putString("key_latitude", latitude);
		SettingsStore.getInstance().putString("key_longitude", longitude);
	}
	
	public LatLng getLatLng() {
		String latitude = SettingsStore.getInstance().getString("key_latitude", "");
		String longitude = SettingsStore.getInstance().getString("key_longitude", "");
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			// Returns null unless both coordinates are stored; Double.valueOf throws
			// NumberFormatException if a stored value is not numeric.
			return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
		}
		return null;
	}
	
	public boolean isMiuiChecked() {
		// Here the user id is a suffix, as in "miui_checked42", unlike the prefix used by the sync
		// and start-position keys.
		return SettingsStore.getInstance().getBoolean("miui_checked" + getUserId(), false);
	}
	
	public void setMiuiChecked(boolean checked) {
		SettingsStore.getInstance().putBoolean("miui_checked" + getUserId(), checked);
	}
}

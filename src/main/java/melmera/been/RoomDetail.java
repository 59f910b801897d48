/*
 * Data holder for one room as seen by one user: the room's settings, the user's own status in it,
 * and the player list in two forms. RoomDetailStore finds rows by room_id plus user_id or by
 * chat_room_id plus user_id, so the same room can be stored once per user. Its save and update
 * fill user_id from UserPrefs when it is 0, and findActiveByUser chooses among a user's rows by
 * start and user_status.
 */
package melmera.been;

import java.util.List;

public class RoomDetail {

    private long room_id;
    /**
     * 0 means unset: RoomDetailStore.save and update replace 0 with the id from UserPrefs before
     * writing.
     */
    private long user_id;
    private int type;
    private String name;
    /**
     * findActiveByUser compares this against System.currentTimeMillis(), so it must hold epoch
     * milliseconds for that window to match.
     */
    private long start;
    private int duration;
    private int distance;
    private int status;
    private long organizer;
    private float speed;
    private int max_players;
    private String room_icon;
    private String chat_room_id;
    
    /**
     * Read by RoomDetailStore.findActiveByUser, which only returns a room whose value here is 0.
     */
    private int user_status;
    
    /**
     * Raw bytes of the player list; the full constructor takes this form but not the List below,
     * and nothing in this class converts between the two.
     */
    private byte[] players_byte;
    /**
     * No constructor sets this; it stays null until a caller fills it.
     */
    private List<UserInfo> players;
    
    public static final long SINGLE_RUN_ROOM_ID = -1;
    /**
     * Not passed to any constructor, so it is 0 until setChatgroup_close_time is called.
     */
    private long chatgroup_close_time;

    public RoomDetail() {
    }

    public RoomDetail(long room_id) {
        this.room_id = room_id;
    }
    
    /**
     * Short form for when only the key fields and start are known; every other field keeps its
     * default of 0 or null.
     */
    public RoomDetail(long room_id, long user_id, int type, long start) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.type = type;
        this.start = start;
    }

    /**
     * Full form; sets every field except players and chatgroup_close_time.
     */
    public RoomDetail(long room_id, long user_id, int type, String name, long start, int duration, int distance, int status, long organizer,
            float speed, int max_players, String room_icon, String chat_room_id, int user_status, byte[] players_byte) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.type = type;
        this.name = name;
        this.start = start;
        this.duration = duration;
        this.distance = distance;
        this.status = status;
        this.organizer = organizer;
        this.speed = speed;
        this.max_players = max_players;
        this.room_icon = room_icon;
        this.chat_room_id = chat_room_id;
        this.user_status = user_status;
        this.players_byte = players_byte;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getOrganizer() {
        return organizer;
    }

    public void setOrganizer(long organizer) {
        this.organizer = organizer;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getMax_players() {
        return max_players;
    }

    public void setMax_players(int max_players) {
        this.max_players = max_players;
    }

    public String getRoom_icon() {
        return room_icon;
    }

    public void setRoom_icon(String room_icon) {
        this.room_icon = room_icon;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public byte[] getPlayers_byte() {
        return players_byte;
    }

    public void setPlayers_byte(byte[] players_byte) {
        this.players_byte = players_byte;
    }

	public List<UserInfo> getPlayers() {
		return players;
	}

	public void setPlayers(List<UserInfo> players) {
		this.players = players;
	}

	public int getUser_status() {
		return user_status;
	}

	public void setUser_status(int user_status) {
		this.user_status = user_status;
	}
	
	public long getChatgroup_close_time() {
		return chatgroup_close_time;
	}

	public void setChatgroup_close_time(long chatgroup_close_time) {
		this.chatgroup_close_time = chatgroup_close_time;
	}

}

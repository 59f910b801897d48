package melmera.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity RoomDetail.
 */
public class RoomDetailDao$Properties {
    /**
     * Each ordinal matches the column's position in CREATE TABLE and its offset in readEntity.
     * Room_id is the only property marked as primary key, matching ROOM_ID.
     */
    public final static Property Room_id = new Property(0, long.class, "room_id", true, "ROOM_ID");
    public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
    public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    public final static Property Start = new Property(4, long.class, "start", false, "START");
    public final static Property Duration = new Property(5, int.class, "duration", false, "DURATION");
    public final static Property Distance = new Property(6, int.class, "distance", false, "DISTANCE");
    public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
    public final static Property Organizer = new Property(8, long.class, "organizer", false, "ORGANIZER");
    /**
     * Declared as float although the column is REAL, matching the getFloat read.
     */
    public final static Property Speed = new Property(9, float.class, "speed", false, "SPEED");
    public final static Property Max_players = new Property(10, int.class, "max_players", false, "MAX_PLAYERS");
    public final static Property Room_icon = new Property(11, String.class, "room_icon", false, "ROOM_ICON");
    public final static Property Chat_room_id = new Property(12, String.class, "chat_room_id", false, "CHAT_ROOM_ID");
    public final static Property User_status = new Property(13, int.class, "user_status", false, "USER_STATUS");
    public final static Property Players_byte = new Property(14, byte[].class, "players_byte", false, "PLAYERS_BYTE");
}

/*
 * Maps RoomDetail objects to the ROOM_DETAIL table through AbstractDao, keyed by room_id.
 * bindValues writes the fifteen fields to statement slots 1 to 15. The readEntity pair and readKey
 * read them back from cursor offsets 0 to 14 in the same order, which the Properties ordinals also
 * follow. NAME, ROOM_ICON, CHAT_ROOM_ID and PLAYERS_BYTE may be NULL and map to null fields. Every
 * other field is a primitive that is always written.
 */
package melmera.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import melmera.been.RoomDetail;

/**
 * 房间详情数据库操作
 */
public class RoomDetailDao extends AbstractDao<RoomDetail, Long> {

    public static final String TABLENAME = "ROOM_DETAIL";

    public RoomDetailDao(DaoConfig config) {
        super(config);
    }

    public RoomDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ROOM_ID is an INTEGER PRIMARY KEY, so it doubles as the rowid. Because room_id is always
        // bound, the stored key is the id the entity carries, not one SQLite picks. A plain insert
        // of a room id that already exists fails.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM_DETAIL\" (" +    //
                "\"ROOM_ID\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: room_id房间id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id用户id
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type房间类型
                "\"NAME\" TEXT," + // 3: name房间名
                "\"START\" INTEGER NOT NULL ," + // 4: start开始时间
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration运动时长
                "\"DISTANCE\" INTEGER NOT NULL ," + // 6: distance里程
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status房间状态
                "\"ORGANIZER\" INTEGER NOT NULL ," + // 8: organizer组织者
                "\"SPEED\" REAL NOT NULL ," + // 9: speed速度
                "\"MAX_PLAYERS\" INTEGER NOT NULL ," + // 10: max_players最大玩家数
                "\"ROOM_ICON\" TEXT," + // 11: room_icon房间图标
                "\"CHAT_ROOM_ID\" TEXT," + // 12: chat_room_id聊天室id
                "\"USER_STATUS\" INTEGER NOT NULL ," + // 13: user_status用户状态
                "\"PLAYERS_BYTE\" BLOB);"); // 14: players_byte玩家bytearray
    }

    /**
     * 删除表
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RoomDetail entity) {
        // Clearing first makes each nullable column skipped below come out as NULL rather than a
        // value left from an earlier bind on the same statement.
        stmt.clearBindings();
        // Slot numbers run one above the cursor offsets in readEntity: slot 1 is column 0, and
        // slot 15 is column 14.
        stmt.bindLong(1, entity.getRoom_id());
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        // A null name is not bound, so the column stays NULL and readEntity gives null back.
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getStart());
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getDistance());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getOrganizer());
        // speed is a float kept in a REAL column; it is widened to double here and narrowed again
        // by getFloat when read.
        stmt.bindDouble(10, entity.getSpeed());
        stmt.bindLong(11, entity.getMax_players());

        String room_icon = entity.getRoom_icon();
        // room_icon and chat_room_id below follow the same rule: bound only when non-null,
        // otherwise stored as NULL.
        if (room_icon != null) {
            stmt.bindString(12, room_icon);
        }

        String chat_room_id = entity.getChat_room_id();
        if (chat_room_id != null) {
            stmt.bindString(13, chat_room_id);
        }
        stmt.bindLong(14, entity.getUser_status());

        byte[] players_byte = entity.getPlayers_byte();
        if (players_byte != null) {
            // players_byte is stored as raw bytes, and a null array leaves the BLOB column NULL.
            stmt.bindBlob(15, players_byte);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(RoomDetail entity, long rowId) {
        // For an INTEGER PRIMARY KEY the returned rowId equals the bound ROOM_ID, so with room_id
        // 42 this writes 42 back and the entity is unchanged.
        entity.setRoom_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RoomDetail entity) {
        if (entity != null) {
            return entity.getRoom_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    @Override
    public RoomDetail readEntity(Cursor cursor, int offset) {
        // With offset 2, name is read from column 5 and players_byte from column 16. The argument
        // order must match the RoomDetail constructor exactly, because neighbouring int and long
        // fields would silently swap if it did not.
        RoomDetail entity = new RoomDetail( //
                cursor.getLong(offset + 0), //get room_id
                cursor.getLong(offset + 1), // get user_id
                cursor.getInt(offset + 2), // get type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // get name
                cursor.getLong(offset + 4), // get start
                cursor.getInt(offset + 5), // get duration
                cursor.getInt(offset + 6), // get distance
                cursor.getInt(offset + 7), // get status
                cursor.getLong(offset + 8), // get organizer
                cursor.getFloat(offset + 9), // get speed
                cursor.getInt(offset + 10), // get max_players
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // get room_icon
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // get chat_room_id
                cursor.getInt(offset + 13), // get user_status
                cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14) // get players_byte
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoomDetail entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor call
        // above, so the two must change together.
        entity.setRoom_id(cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart(cursor.getLong(offset + 4));
        entity.setDuration(cursor.getInt(offset + 5));
        entity.setDistance(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setOrganizer(cursor.getLong(offset + 8));
        entity.setSpeed(cursor.getFloat(offset + 9));
        entity.setMax_players(cursor.getInt(offset + 10));
        entity.setRoom_icon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChat_room_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUser_status(cursor.getInt(offset + 13));
        entity.setPlayers_byte(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ROOM_ID is NOT NULL, so unlike the nullable key in ContactsApplyDao it is read without a
        // null check.
        return cursor.getLong(offset + 0);
    }

    /**
     * Properties of entity RoomDetail.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position and the fourth marks the primary
         * key. These ordinals must stay in step with createTable, bindValues and readEntity.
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
        public final static Property Speed = new Property(9, float.class, "speed", false, "SPEED");
        public final static Property Max_players = new Property(10, int.class, "max_players", false, "MAX_PLAYERS");
        public final static Property Room_icon = new Property(11, String.class, "room_icon", false, "ROOM_ICON");
        public final static Property Chat_room_id = new Property(12, String.class, "chat_room_id", false, "CHAT_ROOM_ID");
        public final static Property User_status = new Property(13, int.class, "user_status", false, "USER_STATUS");
        public final static Property Players_byte = new Property(14, byte[].class, "players_byte", false, "PLAYERS_BYTE");
    }

}

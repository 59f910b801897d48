/*
 * Maps RunRecord objects to the RUN_RECORD table through AbstractDao, using start_time as the Long
 * key. bindValues writes sixteen fields to slots 1 to 16, and the readEntity pair reads them from
 * cursor offsets 0 to 15 in the same order. readKey and getKey both go to start_time, which is the
 * fifth column, not the first. ROOM_NAME, LOCATION_POINTS and DATA_URL may be NULL, and the two
 * flags are kept as 1 or 0.
 */
package melmera.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import melmera.been.RunRecord;

/**
 * 运动纪录
 */
public class RunRecordDao extends AbstractDao<RunRecord, Long> {

    public static final String TABLENAME = "RUN_RECORD";

    public RunRecordDao(DaoConfig config) {
        super(config);
    }

    public RunRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // START_TIME is the INTEGER PRIMARY KEY and so the rowid. At most one record can exist for
        // a given start time, and a plain insert with a start time already stored fails.
        db.execSQL("CREATE TABLE " + constraint + "\"RUN_RECORD\" (" +    //
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: user_id 用户id
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: room_id 房间id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 2: record_id 记录id
                "\"ROOM_NAME\" TEXT," + // 3: room_name 房间名字
                "\"START_TIME\" INTEGER PRIMARY KEY NOT NULL ," + // 4: start_time 跑步开始时间
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type 房间类型
                "\"SCORE\" INTEGER NOT NULL ," + // 6: score 跑步积分
                "\"STEP\" INTEGER NOT NULL ," + // 7: step 跑步步数
                "\"DISTANCE\" INTEGER NOT NULL ," + // 8: distance 跑步距离
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration 跑步时长
                "\"SPEED\" REAL NOT NULL ," + // 10: speed 平均速度
                "\"CALORIES\" INTEGER NOT NULL ," + // 11: calories 消耗卡路里
                "\"IS_COMMIT\" INTEGER NOT NULL ," + // 12: is_commit 是否已经提交数据
                "\"IS_FINISH\" INTEGER NOT NULL ," + // 13: is_finish 运动是否完成
                "\"LOCATION_POINTS\" BLOB," + // 14: location_points
                "\"DATA_URL\" TEXT);"); // 15: data_url
    }

    /**
     * 删除表
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RUN_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RunRecord entity) {
        // Clearing first keeps values bound for an earlier entity on the same statement out of the
        // nullable slots that are skipped below.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
        stmt.bindLong(2, entity.getRoom_id());
        stmt.bindLong(3, entity.getRecord_id());

        String room_name = entity.getRoom_name();
        // A null room name leaves slot 4 NULL, and readEntity turns it back into null.
        if (room_name != null) {
            stmt.bindString(4, room_name);
        }
        // Slot 5 holds the key. Since start_time is a primitive it is always bound, so SQLite
        // never picks the key itself.
        stmt.bindLong(5, entity.getStart_time());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getScore());
        stmt.bindLong(8, entity.getStep());
        stmt.bindLong(9, entity.getDistance());
        stmt.bindLong(10, entity.getDuration());
        // speed is a float widened to double for the REAL column and narrowed again with getFloat
        // on reading.
        stmt.bindDouble(11, entity.getSpeed());
        stmt.bindLong(12, entity.getCalories());
        // Both flags are written as 1 or 0, and any non-zero value reads back as true.
        stmt.bindLong(13, entity.getIs_commit() ? 1L : 0L);
        stmt.bindLong(14, entity.getIs_finish() ? 1L : 0L);

        byte[] location_points = entity.getLocation_points();
        // The point bytes are stored unchanged, and a null array leaves the BLOB column NULL;
        // data_url below follows the same rule.
        if (location_points != null) {
            stmt.bindBlob(15, location_points);
        }

        String data_url = entity.getData_url();
        if (data_url != null) {
            stmt.bindString(16, data_url);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(RunRecord entity, long rowId) {
        // The returned rowId equals the bound START_TIME. A record with start_time 1500 yields
        // rowId 1500, so writing it back leaves the entity unchanged.
        entity.setStart_time(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RunRecord entity) {
        if (entity != null) {
            return entity.getStart_time();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    @Override
    public RunRecord readEntity(Cursor cursor, int offset) {
        // With offset 0, start_time comes from column 4 and data_url from column 15. The argument
        // order must match the RunRecord constructor, since many neighbouring fields share a type
        // and would swap silently.
        RunRecord entity = new RunRecord( //
                cursor.getLong(offset + 0), // user_id
                cursor.getLong(offset + 1), // room_id
                cursor.getLong(offset + 2), // record_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // room_name
                cursor.getLong(offset + 4), // start_time
                cursor.getInt(offset + 5), // type
                cursor.getInt(offset + 6), // score
                cursor.getInt(offset + 7), // step
                cursor.getInt(offset + 8), // distance
                cursor.getInt(offset + 9), // duration
                cursor.getFloat(offset + 10), // speed
                cursor.getInt(offset + 11), // calories
                cursor.getShort(offset + 12) != 0, // is_commit
                cursor.getShort(offset + 13) != 0, // is_finish
                cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14), // location_points
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // data_url
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RunRecord entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor call
        // above, so the two must change together.
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setRoom_id(cursor.getLong(offset + 1));
        entity.setRecord_id(cursor.getLong(offset + 2));
        entity.setRoom_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart_time(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setScore(cursor.getInt(offset + 6));
        entity.setStep(cursor.getInt(offset + 7));
        entity.setDistance(cursor.getInt(offset + 8));
        entity.setDuration(cursor.getInt(offset + 9));
        entity.setSpeed(cursor.getFloat(offset + 10));
        entity.setCalories(cursor.getInt(offset + 11));
        entity.setIs_commit(cursor.getShort(offset + 12) != 0);
        entity.setIs_finish(cursor.getShort(offset + 13) != 0);
        entity.setLocation_points(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
        entity.setData_url(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 4 because START_TIME is the fifth column; offset + 0 would
        // return the user id instead. It is NOT NULL, so no null check is needed.
        return cursor.getLong(offset + 4);
    }

    /**
     * Properties of entity RunRecord.
     */
    public static class Properties {
        /** 用户id */
        public final static Property User_id = new Property(0, long.class, "user_id", false, "USER_ID");
        /** 房间id */
        public final static Property Room_id = new Property(1, long.class, "room_id", false, "ROOM_ID");
        /** 记录id */
        public final static Property Record_id = new Property(2, long.class, "record_id", false, "RECORD_ID");
        /** 房间名称 */
        public final static Property Room_name = new Property(3, String.class, "room_name", false, "ROOM_NAME");
        /** 跑步开始时间 */
        public final static Property Start_time = new Property(4, long.class, "start_time", true, "START_TIME");
        /** 房间类型 */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        /** 跑步积分 */
        public final static Property Score = new Property(6, int.class, "score", false, "SCORE");
        /** 跑步步数 */
        public final static Property Step = new Property(7, int.class, "step", false, "STEP");
        /** 跑步距离 */
        public final static Property Distance = new Property(8, int.class, "distance", false, "DISTANCE");
        /** 跑步时间 */
        public final static Property Duration = new Property(9, int.class, "duration", false, "DURATION");
        /** 平均速度 */
        public final static Property Speed = new Property(10, float.class, "speed", false, "SPEED");
        /** 卡路里 */
        public final static Property Calories = new Property(11, int.class, "calories", false, "CALORIES");
        /** 是否提交 */
        public final static Property Is_commit = new Property(12, boolean.class, "is_commit", false, "IS_COMMIT");
        /** 是否完成 */
        public final static Property Is_finish = new Property(13, boolean.class, "is_finish", false, "IS_FINISH");
        /** 位置点集合 */
        public final static Property Location_points = new Property(14, byte[].class, "location_points", false, "LOCATION_POINTS");
        /** 数据url */
        public final static Property Data_url = new Property(15, String.class, "data_url", false, "DATA_URL");
    }

}

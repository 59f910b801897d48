/*
 * Maps UserInfo objects to rows of the USER_INFO SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into an insert or update statement, and
 * the two readEntity methods build or refill an entity from a cursor row. Every method relies on
 * the same fixed column order, user_id through caclories at positions 0 to 9, which the Properties
 * constants repeat for query building. The key type is Void, so rows have no primary key that the
 * DAO can read or assign, and USER_ID is only declared unique.
 */
package melmera.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import melmera.been.UserInfo;

/** 
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Void> {

    public static final String TABLENAME = "USER_INFO";


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the bind indexes in bindValues (shifted by one) and the
        // cursor offsets in readEntity; reordering one without the others puts values into the
        // wrong fields. The three TEXT columns are the only nullable ones.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," + // 0: user_id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"PHONE\" TEXT," + // 3: phone
                "\"SEX\" INTEGER NOT NULL ," + // 4: sex
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"WEIGHT\" INTEGER NOT NULL ," + // 6: weight
                "\"DISTANCE\" INTEGER NOT NULL ," + // 7: distance
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"CACLORIES\" INTEGER NOT NULL );"); // 9: caclories
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused across entities, and a null name, avatar or phone skips its
        // bind. Without clearing first, the value bound for the previous entity would be written
        // in place of NULL.
        stmt.clearBindings();
 
        // SQLiteStatement indexes are 1-based, so column position 0 (USER_ID) is bound at 1 and
        // every other column at its position plus one.
        stmt.bindLong(1, entity.getUser_id());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
        stmt.bindLong(5, entity.getSex());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getWeight());
        stmt.bindLong(8, entity.getDistance());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getCaclories());
    }

    /** @inheritdoc */
    @Override
    public Void getKey(UserInfo entity) {
        // With no primary key column, there is no key value to return for an entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Columns are read by position starting at offset, so a cursor whose first column is
        // USER_ID uses offset 0. The text columns are checked with isNull so that a NULL stays
        // null instead of being read as a string.
        UserInfo entity = new UserInfo(
            cursor.getLong(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.getInt(offset + 4), // sex
            cursor.getInt(offset + 5), // height
            cursor.getInt(offset + 6), // weight
            cursor.getInt(offset + 7), // distance
            cursor.getInt(offset + 8), // duration
            cursor.getInt(offset + 9) // caclories
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Same column mapping as the constructor-based readEntity, but it overwrites the fields of
        // an existing instance in place.
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSex(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setWeight(cursor.getInt(offset + 6));
        entity.setDistance(cursor.getInt(offset + 7));
        entity.setDuration(cursor.getInt(offset + 8));
        entity.setCaclories(cursor.getInt(offset + 9));
     }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
            /**
             * The first argument is the column's ordinal and must equal its position in the CREATE
             * TABLE statement; false marks that none of these properties is a primary key.
             */
            public final static Property User_id = new Property(0, long.class, "user_id", false, "USER_ID");
            public final static Property Name = new Property(1, String.class, "name", false, "NAME");
            public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
            public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
            public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
            public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
            public final static Property Weight = new Property(6, int.class, "weight", false, "WEIGHT");
            public final static Property Distance = new Property(7, int.class, "distance", false, "DISTANCE");
            public final static Property Duration = new Property(8, int.class, "duration", false, "DURATION");
            public final static Property Caclories = new Property(9, int.class, "caclories", false, "CACLORIES");
    }

}

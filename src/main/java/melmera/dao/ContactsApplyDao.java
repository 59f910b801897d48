/*
 * Maps ContactsApply objects to rows of the CONTACTS_APPLY table through greenDAO's AbstractDao,
 * keyed by a nullable Long id. createTable and dropTable run the table DDL. bindValues fills an
 * insert or update statement from an entity, and the two readEntity methods and readKey turn a
 * cursor row back into an entity or a key. All of them share one column order: _id, USER_ID,
 * MESSAGE, IS_READ and STATUS sit at cursor offsets 0 to 4 and at statement slots 1 to 5.
 */
package melmera.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import melmera.been.ContactsApply;

/**
 * 新朋友数据库操作
 */
public class ContactsApplyDao extends AbstractDao<ContactsApply, Long> {

    public static final String TABLENAME = "CONTACTS_APPLY";

    public ContactsApplyDao(DaoConfig config) {
        super(config);
    }

    public ContactsApplyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and picks a value when
        // NULL is inserted. USER_ID is UNIQUE, so a plain insert of a second row for the same user
        // fails.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS_APPLY\" (" +    // 新朋友数据库
                "\"_id\" INTEGER PRIMARY KEY ," + // 0:id
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," + //   1
                "\"MESSAGE\" TEXT NOT NULL ," + // 2
                "\"IS_READ\" INTEGER NOT NULL ," + // 3
                "\"STATUS\" INTEGER NOT NULL );"); // 4
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS_APPLY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContactsApply entity) {
        // Clearing first means that when id is null, slot 1 is NULL rather than a value bound for
        // an earlier entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // For a new entity slot 1 stays NULL and SQLite assigns the rowid, which
            // updateKeyAfterInsert then writes into the entity.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        // MESSAGE is NOT NULL, so the entity needs a non-null message before it is stored.
        stmt.bindString(3, entity.getMessage());
        // The flag is stored as 1 or 0, and readEntity reads any non-zero value back as true.
        stmt.bindLong(4, entity.getIsRead() ? 1L : 0L);
        stmt.bindLong(5, entity.getStatus());
    }

    @Override
    protected Long updateKeyAfterInsert(ContactsApply entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactsApply entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    @Override
    public ContactsApply readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor; with offset 3 the message is
        // read from column 5.
        ContactsApply entity = new ContactsApply( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // userId
                cursor.getString(offset + 2), // message
                cursor.getShort(offset + 3) != 0, // isRead
                cursor.getInt(offset + 4) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactsApply entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setMessage(cursor.getString(offset + 2));
        entity.setIsRead(cursor.getShort(offset + 3) != 0);
        entity.setStatus(cursor.getInt(offset + 4));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, matching the nullable Long key used by getKey.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * 新朋友申请数据类
     */
    public static class Properties {
        /** 新朋友申请id */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /** 发起申请的userId */
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        /** 申请时附带的message */
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        /** 是否被阅读 */
        public final static Property IsRead = new Property(3, boolean.class, "isRead", false, "IS_READ");
        /** 申请状态 */
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
    }

}

/*
 * Sets up the greenDAO database for the run record, user info, contacts apply and room detail
 * tables. The static methods create or drop all four tables in the same order. OpenHelper creates
 * them when the database file is first made, and DevOpenHelper rebuilds them on a version change.
 * A DaoMaster wraps an open database and registers each DAO class, and every session it makes
 * shares that database and the resulting config map.
 */
package melmera.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the four DAOs: holds the database and a DaoConfig per DAO, and creates sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes an existing database
     * run onUpgrade, which in DevOpenHelper deletes all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RunRecordDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        ContactsApplyDao.createTable(db, ifNotExists);
        RoomDetailDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RunRecordDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        ContactsApplyDao.dropTable(db, ifExists);
        RoomDetailDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // False is enough here because onCreate runs only for a new database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables on an upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RunRecordDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(ContactsApplyDao.class);
        registerDaoClass(RoomDetailDao.class);
    }

    public DaoSession newSession() {
        // With the Session scope, entities loaded through one session are cached per key for that
        // session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

/*
 * Builds one set of greenDAO DAOs over a database. The constructor clones each table's DaoConfig
 * from the shared map and gives each clone its own identity scope of the requested type. It then
 * creates the four DAOs on those configs and registers each one under its entity class. The
 * getters hand out those DAOs, and clear empties the cached entities in all four scopes.
 */
package melmera.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import melmera.been.ContactsApply;
import melmera.been.RoomDetail;
import melmera.been.RunRecord;
import melmera.been.UserInfo;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig runRecordDaoConfig; // 运动记录数据库
    private final DaoConfig userInfoDaoConfig;// 用户信息数据库
    private final DaoConfig contactsApplyDaoConfig;// 新朋友数据库
    private final DaoConfig roomDetailDaoConfig;// 房间详情数据库


    private final RunRecordDao runRecordDao;// 运动记录数据库操作
    private final UserInfoDao userInfoDao;// 用户信息数据库操作
    private final ContactsApplyDao contactsApplyDao;// 新朋友数据库操作
    private final RoomDetailDao roomDetailDao;// 房间详情数据库操作

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {

        super(db);
        // Cloning keeps the identity scope set up on the next line private to this session rather
        // than shared through the map's config. The map needs an entry for each of the four DAO
        // classes; otherwise get returns null and clone throws.
        runRecordDaoConfig = daoConfigMap.get(RunRecordDao.class).clone();
        runRecordDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        contactsApplyDaoConfig = daoConfigMap.get(ContactsApplyDao.class).clone();
        contactsApplyDaoConfig.initIdentityScope(type);

        roomDetailDaoConfig = daoConfigMap.get(RoomDetailDao.class).clone();
        roomDetailDaoConfig.initIdentityScope(type);

        // Every DAO is built on its session's cloned config, so all four share this session's
        // caches rather than the map's.
        runRecordDao = new RunRecordDao(runRecordDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        contactsApplyDao = new ContactsApplyDao(contactsApplyDaoConfig, this);
        roomDetailDao = new RoomDetailDao(roomDetailDaoConfig, this);

        // Registering each DAO under its entity class lets the session's generic entity calls find
        // the right DAO from an object's class.
        registerDao(RunRecord.class, runRecordDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ContactsApply.class, contactsApplyDao);
        registerDao(RoomDetail.class, roomDetailDao);
    }
    
    /**
     * Drops only the entities cached in the identity scopes; rows in the database are left as they
     * are.
     */
    public void clear() {
        runRecordDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        contactsApplyDaoConfig.getIdentityScope().clear();
        roomDetailDaoConfig.getIdentityScope().clear();
    }

    public ContactsApplyDao getContactsApplyDao() {
        return contactsApplyDao;
    }

    public RoomDetailDao getRoomDetailDao() {
        return roomDetailDao;
    }

    public RunRecordDao getRunRecordDao() {
        return runRecordDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}

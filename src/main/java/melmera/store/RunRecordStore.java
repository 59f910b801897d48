/*
 * Lazily created singleton that saves and queries RunRecord rows through one DAO. The query
 * helpers take a first WhereCondition plus optional extras, ANDed together, so callers build the
 * filter and the store adds paging, ordering, a limit or a count. The two start-time helpers
 * filter on the user id from UserPrefs and fall back to 0.
 */
package melmera.store;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import melmera.been.RunRecord;
import melmera.dao.DaoSession;
import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;

/**
 * Singleton store for RunRecord rows. Every query helper that orders sorts by start_time, newest
 * first, except findEarliest.
 */
public class RunRecordStore {

	private static RunRecordStore instance = null;
	/**
	 * Static, but assigned by the private constructor, so it is set once the first getInstance
	 * call builds the store.
	 */
	private static RunRecordDao runRecordDao;

	private RunRecordStore() {
		DaoSession daoSession = LemonApplication.getDaoMaster().newSession();
		runRecordDao = daoSession.getRunRecordDao();
	}

	public static RunRecordStore getInstance() {
		if (instance == null) {
			synchronized (RunRecordStore.class) {
				if (instance == null) {
					instance = new RunRecordStore();
				}
			}
		}

		return instance;
	}
	
	public void save(RunRecord run_record){
		runRecordDao.insertOrReplace(run_record);
	}
	
	public long getLatestStartTime(){
		long start_time = 0;
		// Any exception from the query is swallowed and yields 0, the same value returned when the
		// user has no records, so callers cannot tell the two apart.
		try {
			RunRecord result = runRecordDao.queryBuilder().where(RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId())).orderDesc(RunRecordDao.Properties.Start_time)
					.limit(1).unique();
			start_time = result != null ? result.getStart_time() : 0;
		} catch (Exception e) {}
		
		return start_time;
	}
	
	public long getEarliestStartTime(){
		long start_time = 0;
		try {
			// Same as getLatestStartTime but in ascending order; limit(1) means unique() never
			// sees more than one row.
			RunRecord result = runRecordDao.queryBuilder().where(RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance().getUserId())).orderAsc(RunRecordDao.Properties.Start_time)
					.limit(1).unique();
			start_time = result != null ? result.getStart_time() : 0;
		} catch (Exception e) {}
		
		return start_time;
	}
	
	public List<RunRecord> queryPage(int offset, int limit, WhereCondition first_condition, WhereCondition... more_condition){
		// offset counts rows in newest-first order: offset 20 with limit 10 gives the 21st to 30th
		// newest matches.
		return runRecordDao.queryBuilder().where(first_condition, more_condition).offset(offset).limit(limit).orderDesc(RunRecordDao.Properties.Start_time).list();
	}
	
	public RunRecord findLatest(WhereCondition first_condition, WhereCondition... more_condition){
		return runRecordDao.queryBuilder().where(first_condition, more_condition).orderDesc(RunRecordDao.Properties.Start_time).limit(1).unique();
	}
	
	/**
	 * The matching record with the oldest start_time, or null when none matches.
	 */
	public RunRecord findEarliest(WhereCondition first_condition, WhereCondition... more_condition){
		return runRecordDao.queryBuilder().where(first_condition, more_condition).orderAsc(RunRecordDao.Properties.Start_time).limit(1).unique();
	}
	
	public List<RunRecord> queryList(WhereCondition first_condition, WhereCondition... more_condition){
		return runRecordDao.queryBuilder().where(first_condition, more_condition).orderDesc(RunRecordDao.Properties.Start_time).list();
	}
	
	public RunRecord findFirstMatch (WhereCondition first_condition, WhereCondition... more_condition){
		// No ordering or limit: unique() returns null when nothing matches and throws if the
		// conditions match more than one row.
		return runRecordDao.queryBuilder().where(first_condition, more_condition).unique();
	}
	
	public long count(WhereCondition first_condition, WhereCondition... more_condition){
		// Counts the matching rows without loading them.
		return runRecordDao.queryBuilder().where(first_condition, more_condition).count();
	}
	
	public void update(RunRecord run_record){
		// Rewrites the row with this record's key; unlike save, it never inserts a new row.
		runRecordDao.update(run_record);
	}
}

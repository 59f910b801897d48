/*
 * Opens a database through DaoMaster's DevOpenHelper under Robolectric, inserts two run records,
 * and checks that one loads back with its fields intact and that query builder conditions on the
 * finish flag and start time pick the right rows.
 */
package melmera.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melmera.been.RunRecord;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoMasterTest {

    /**
     * The two records built here differ only in start time and finish flag, so each query below
     * can tell them apart by those two columns alone.
     */
    private RunRecord record(long startTime, boolean finished) {
        RunRecord record = new RunRecord();
        record.setUser_id(7);
        record.setStart_time(startTime);
        record.setDistance(3200);
        record.setDuration(1000);
        record.setRoom_name("晨跑");
        // Three bytes go in; only the length is compared after the round trip.
        record.setLocation_points(new byte[] {1, 2, 3});
        record.setIs_finish(finished);
        return record;
    }

    @Test
    public void runRecordRoundTripsAndIsQueriedByProperty() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "runlemon.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        RunRecordDao dao = daoMaster.newSession().getRunRecordDao();
        dao.insert(record(1000L, true));
        dao.insert(record(2000L, false));

        // A new session is used, so the record is read through a DAO other than the one that
        // inserted it; the test expects key 1000L to find a record, and 1000 is the first record's
        // start time.
        RunRecord loaded = daoMaster.newSession().getRunRecordDao().load(1000L);
        assertEquals(3200, loaded.getDistance());
        assertEquals("晨跑", loaded.getRoom_name());
        assertEquals(3, loaded.getLocation_points().length);

        // Only the second record (start 2000, unfinished) matches is_finish = false.
        List<RunRecord> unfinished = dao.queryBuilder().where(RunRecordDao.Properties.Is_finish.eq(false)).list();
        assertEquals(1, unfinished.size());
        assertEquals(2000L, unfinished.get(0).getStart_time());
        // Both start times, 1000 and 2000, are below 3000, so the ge(3000) query must come back
        // empty.
        assertTrue(dao.queryBuilder().where(RunRecordDao.Properties.Start_time.ge(3000L)).list().isEmpty());
    }
}

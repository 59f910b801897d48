/*
 * Looks up, in the background, the current user's earliest unfinished run record. When one exists,
 * it stores the record and its type on RunSessionManager and posts message 1 so the handler shows
 * the resume dialog.
 */
package melmera.sport.lemonrunning.util;

import melmera.dao.RunRecordDao;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.store.RunRecordStore;

class LoadRecordThread extends Thread {
	
	final RunSessionManager manager;

	LoadRecordThread(RunSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.runRecord = RunRecordStore.getInstance().findEarliest(
				RunRecordDao.Properties.User_id.eq(UserPrefs.getInstance()
						.getUserId()),
				RunRecordDao.Properties.Is_finish.eq(false));
		// Null means no unfinished record exists; no message is sent, so no dialog appears.
		if ((this.manager.runRecord == null)
				|| (this.manager.runRecord.getIs_finish())) {
			return;
		}

		this.manager.runType = this.manager.runRecord.getType();
		this.manager.handler.sendEmptyMessage(1);
	}
}

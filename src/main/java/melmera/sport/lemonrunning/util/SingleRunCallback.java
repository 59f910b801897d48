/*
 * Handles the server reply to an outside-run submission by updating the shared runRecord and
 * saving it through RunRecordStore.
 */
package melmera.sport.lemonrunning.util;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.SingleRunBeen;
import melmera.store.RunRecordStore;

class SingleRunCallback implements
		Response.Listener<SingleRunBeen> {

	final RunSessionManager manager;
	
	SingleRunCallback(RunSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResponse(SingleRunBeen response) {
		// Code 0 stores the server record id and data URL and marks the run committed and
		// finished; code 603 does the same without the data URL. Any other code leaves the stored
		// record unfinished, so LoadRecordThread finds it again on the next load.
		if(response.error_code == 0){
			manager.runRecord.setRecord_id(response.data.record_id);
			manager.runRecord.setData_url(response.data.data);
			manager.runRecord.setIs_commit(true);
			manager.runRecord.setIs_finish(true);
			RunRecordStore.getInstance().update(
					manager.runRecord);
		}else if(603 == response.error_code){
			manager.runRecord.setRecord_id(response.data.record_id);
			manager.runRecord.setIs_commit(true);
			manager.runRecord.setIs_finish(true);
			RunRecordStore.getInstance().update(
					manager.runRecord);
		}
	}
}

/*
 * When run, hands the service's current runRecord to the record store's update call, the same body
 * as FlushRunnable's run.
 */
package melmera.sport.lemonrunning.pedometer.service;

import melmera.store.RunRecordStore;

/**
 * 更新当前跑步记录。
 */
class SaveRunnable implements Runnable {
	
	//-------- Fields -----------
	final PedometerService service;	// 宿主Service
	
	//---------- 1-Methods --------------

	SaveRunnable(PedometerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		RunRecordStore.getInstance().update(service.runRecord);
	}
	
}

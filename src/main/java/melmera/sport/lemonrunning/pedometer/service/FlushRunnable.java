/*
 * When run, hands the service's current runRecord to the record store's update call, on whichever
 * thread runs it.
 */
package melmera.sport.lemonrunning.pedometer.service;

import melmera.store.RunRecordStore;

/**
 * 更新当前跑步记录。
 */
class FlushRunnable implements Runnable {

	final PedometerService service;

	FlushRunnable(PedometerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		RunRecordStore.getInstance().update(service.runRecord);
	}
}

/*
 * When run, hands the service's current runRecord to the record store's save call, on whichever
 * thread runs it.
 */
package melmera.sport.lemonrunning.pedometer.service;

import melmera.store.RunRecordStore;

/**
 * 保存当前跑步记录。
 */
class LoadRunnable implements Runnable {
	
	final PedometerService service;	// 宿主服务

	LoadRunnable(PedometerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		RunRecordStore.getInstance().save(service.runRecord);
	}
}

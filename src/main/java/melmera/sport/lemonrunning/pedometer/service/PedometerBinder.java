/*
 * Gives clients that bind in the same process direct access to the owning service through
 * getService.
 */
package melmera.sport.lemonrunning.pedometer.service;

import android.os.Binder;

/**
 * 计步服务的Binder，用于获取服务实例
 */
public class PedometerBinder extends Binder {
	
	final PedometerService service;
	
	public PedometerBinder(PedometerService service){
		this.service = service;
	}
	
	public PedometerService getService() {
		return service;
	}
}

/*
 * Binder that LocalUpdateService returns from onBind, so local clients can reach that service
 * instance through getService.
 */
package com.lemon.update;

import android.os.Binder;

public class LocalBinder extends Binder {

	final LocalUpdateService service;

	public LocalBinder(LocalUpdateService service) {
		this.service = service;
	}

	public LocalUpdateService getService() {
		return service;
	}
}

/*
 * Runnable that starts an update check on the RemoteUpdateService when no check is running or none
 * has been made yet. While the device is offline, it reschedules itself instead of checking.
 */
package com.lemon.update;

import com.lemon.base.NetworkUtil;

class NetworkCheckTask implements Runnable {

		final RemoteUpdateService service;

		NetworkCheckTask(RemoteUpdateService service) {
			this.service = service;
		}

		@Override
		public void run() {
			// Because checkCount == 0 is also accepted, the first check runs even if checking is
			// already true.
			if (!service.checking || service.checkCount == 0) {
				if (!NetworkUtil.isNetworkConnected(service
						.getApplicationContext())) {
					// Retries after 5 * 1000 = 5000 ms, the same unit RemoteHandler passes as
					// updateDelayMs.
					service.scheduleCheck(5 * 1000);
				} else {
					service.checkCount++;
					service.checking = true;
					if (service.params != null
							&& service.updateDelegate != null) {
						service.updateDelegate.checkUpdate(
								service.params.checkUpdateProtocol,
								new RemoteUpdateDelegate(service));
					}
				}
			}
		}
	}

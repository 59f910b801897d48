/*
 * Receives the result of an update check started by NetworkCheckTask. A failure is forwarded to
 * the client and ends the update. An available update is stored, forwarded and downloaded at once.
 */
package com.lemon.update;

import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

class RemoteUpdateDelegate implements UpdateCallback {

		final RemoteUpdateService service;

		RemoteUpdateDelegate(RemoteUpdateService service) {
			this.service = service;
		}

		@Override
		public void onCheckFailed() {
			if (service.callback != null) {
				try {
					service.callback.onCheckFailed();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			service.finishUpdate();
		}

		@Override
		public void onUpdateAvailable(UpdateInfo info) {
			service.updateInfo = info;

			if (service.callback != null) {
				try {
					service.callback.onUpdateAvailable(service.updateInfo);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			// A false return means no download began, so the update ends here rather than in
			// RemoteResultCallback.
			if (!service.updateDelegate.startDownload(service.updateInfo,
					new RemoteResultCallback(service), service.params.downloadInstallerOnlyOnWifi)) {
				service.finishUpdate();
			}
		}

	}

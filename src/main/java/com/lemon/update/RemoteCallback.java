/*
 * Handles update-callback events on the remote service's side. Check failures, available updates
 * and progress are ignored. A finished download shows an install notification and reports a
 * NOTIFICATION_SHOW event through updateDelegate. A download-result signal restarts the download
 * with any network allowed.
 */
package com.lemon.update;

import android.content.Intent;
import android.os.RemoteException;

import com.lemon.update.aidl.IUpdateCallbackStub;
import com.lemon.update.protocol.EventReportProtocol.EventStatus;
import com.lemon.update.protocol.EventReportProtocol.EventType;
import com.lemon.update.protocol.UpdateInfo;
import com.lemon.update.toolkit.InstallUtils;
import com.lemon.update.toolkit.UpdateManager;

class RemoteCallback extends IUpdateCallbackStub {

		final RemoteUpdateService service;

		RemoteCallback(RemoteUpdateService service) {
			this.service = service;
		}

		@Override
		public void onCheckFailed() {
		}

		@Override
		public void onUpdateAvailable(UpdateInfo info) {
		}

		@Override
		public void onDownloaded(UpdateInfo info, String path) {
			// Builds the intent the notification fires to install the apk at path, addressed to
			// RemoteUpdateService.
			Intent downloadedIntent = InstallUtils.createInstallIntent(
					service.getApplicationContext(),
					RemoteUpdateService.class, path);
			UpdateManager.showUpdateNotificationIfNeeded(
					service.getApplicationContext(), downloadedIntent, info,
					true);
			service.updateDelegate
					.reportEvent(EventType.NOTIFICATION_SHOW, EventStatus.OK, null, null);

		}

		@Override
		public void onDownloadResult(boolean isRightNetworkForUpdate) {
			// A false result, a failed download, starts nothing. True means it waited for wifi.
			if (isRightNetworkForUpdate) {
				try {
					// This changes the shared service.params, so any later download made with them
					// also skips the wifi-only rule.
					service.params.downloadInstallerOnlyOnWifi = false; // allow to use non-wifi network now.
					service.remoteDownloader.startDownload(
							service.updateInfo, service.params);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onProgress(int progress) {
		}

	}

package com.lemon.update;

import android.app.NotificationManager;
import android.content.Context;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

/**
 * Download listener passed to updateDelegate.startDownload. It forwards progress, completion and
 * network results to the client's IUpdateCallback. When that remote call throws, it tries
 * service.fallbackCallback instead. The update ends through finishUpdate after completion or a
 * download result.
 */
class RemoteResultCallback implements DownloadStateListener {

		final RemoteUpdateService service;

		int lastProgress;

		RemoteResultCallback(RemoteUpdateService service) {
			this.service = service;
			lastProgress = -1;
		}

		@Override
		public void onProgress(int progress) {
			// Drops repeated values: progress 42 reported twice is sent once. Since lastProgress
			// starts at -1, the first value passes, even 0.
			if (lastProgress == progress)
				return;

			lastProgress = progress;

			if (service.callback != null) {
				try {
					service.callback.onProgress(progress);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDownloaded(UpdateInfo info, String apkPath) {

			// dismiss the update notification
			((NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(100);

			if (service.callback != null) {
				try {
					service.callback.onDownloaded(info, apkPath);
				} catch (RemoteException e) {
					e.printStackTrace();

					// retry through the fallback callback
					try {
						service.fallbackCallback.onDownloaded(info, apkPath);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			}

			// Runs whether or not a client callback is registered or the delivery succeeded.
			service.finishUpdate();
		}

		@Override
		public void onDownloadResult(boolean isRightNetworkForUpdate) {
			if (service.callback != null) {
				try {
					service.callback.onDownloadResult(isRightNetworkForUpdate);
				} catch (RemoteException e) {
					e.printStackTrace();

					// Here checking is cleared only when the client call fails.
					service.checking = false;
					// retry through the fallback callback
					try {
						service.fallbackCallback.onDownloadResult(isRightNetworkForUpdate);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			}
			
			service.finishUpdate();
		}

	}

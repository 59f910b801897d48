/*
 * Client-side callback handed to the remote service. Each event stores its data on
 * LocalUpdateService and posts a message code, which dispatchMessage turns into an UpdateListener
 * call on the handler's thread.
 */
package com.lemon.update;

import com.lemon.update.aidl.IUpdateCallbackStub;
import com.lemon.update.protocol.UpdateInfo;

class ServiceCallback extends IUpdateCallbackStub {

		final LocalUpdateService service;

		ServiceCallback(LocalUpdateService service) {
			this.service = service;
		}

		@Override
		public void onCheckFailed() {
			service.handler.obtainMessage(2)
					.sendToTarget();
		}

		@Override
		public void onProgress(int progress) {
			service.handler
					.obtainMessage(3, progress, 0)
					.sendToTarget();
		}

		@Override
		public void onUpdateAvailable(UpdateInfo info) {
			// The field is set before posting, so getUpdateInfo already returns it when the
			// listener runs.
			service.updateInfo = info;
			service.handler
					.obtainMessage(1, info)
					.sendToTarget();
		}

		@Override
		public void onDownloaded(UpdateInfo info, String path) {
			service.updateInfo = info;
			service.apkPath = path;
			service.hasResult = true;
			service.handler.obtainMessage(4)
					.sendToTarget();
		}

		@Override
		public void onDownloadResult(boolean isRightNetworkForUpdate) {
			// The boolean travels as arg1, 1 for true and 0 for false.
			service.handler.obtainMessage(5, isRightNetworkForUpdate ? 1 : 0, 0)
					.sendToTarget();
		}
	}

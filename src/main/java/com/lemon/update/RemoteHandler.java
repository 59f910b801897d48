/*
 * Moves binder calls from RemoteServiceStub onto the main thread. Message 1 stores the caller's
 * callback and params and schedules a check. Message 2 starts a download, 3 reports that
 * installing began, and 4 drops the callback.
 */
package com.lemon.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lemon.update.aidl.IUpdateCallback;
import com.lemon.update.aidl.UpdateParams;
import com.lemon.update.protocol.UpdateInfo;

import java.util.List;

class RemoteHandler extends Handler {

		final RemoteUpdateService service;

		public RemoteHandler(RemoteUpdateService service) {
			// The main looper means every write below to service fields happens on the main
			// thread, whatever binder thread posted the message.
			super(Looper.getMainLooper());

			this.service = service;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // check update
				List<Object> args = (List<Object>) msg.obj;
				this.service.callback = (IUpdateCallback) args.get(0);
				this.service.params = (UpdateParams) args.get(1);
				this.service.scheduleCheck(this.service.params.updateDelayMs);
				break;
			case 2: // start download
				args = (List<Object>) msg.obj;
				UpdateInfo info = (UpdateInfo) args.get(0);
				this.service.params = (UpdateParams) args.get(1);
				// Skips the request while a check or download is already marked as running.
				if (!this.service.checking) {
					this.service.checking = true;
					this.service.updateDelegate.startDownload(info,
							new RemoteResultCallback(service),
							this.service.params.downloadInstallerOnlyOnWifi);
				}
				break;
			case 3:
				this.service.updateDelegate.reportInstallStart();
				break;
			case 4:
				this.service.callback = null;
				break;
			}
		}
	}

/*
 * Tracks the binder link from LocalUpdateService to the remote update service. The proxy is kept
 * in remoteService, which is null before the connection is made and after a disconnect.
 */
package com.lemon.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lemon.update.aidl.IUpdateRemoteService;
import com.lemon.update.aidl.IUpdateRemoteServiceStub;

class RemoteServiceConnection implements ServiceConnection {

		final LocalUpdateService service;

		public IUpdateRemoteService remoteService;

		RemoteServiceConnection(LocalUpdateService service) {
			this.service = service;
			remoteService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceProxy) {
			remoteService = IUpdateRemoteServiceStub
					.asInterface(serviceProxy);

			// The check request is sent only now, because bindService returns before the
			// connection exists.
			service.startRemoteUpdate();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			remoteService = null;
		}

	}

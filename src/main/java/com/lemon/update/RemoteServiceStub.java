/*
 * Binder-side implementation of the remote service interface. Each call only packs its arguments
 * and posts a message to service.handler, so the work runs later on the handler's thread.
 */
package com.lemon.update;

import com.lemon.update.aidl.IUpdateCallback;
import com.lemon.update.aidl.IUpdateRemoteServiceStub;
import com.lemon.update.aidl.UpdateParams;
import com.lemon.update.protocol.UpdateInfo;

import java.util.ArrayList;
import java.util.List;

class RemoteServiceStub extends IUpdateRemoteServiceStub {

		final RemoteUpdateService service;

		RemoteServiceStub(RemoteUpdateService service) {
			this.service = service;
		}

		@Override
		public void cancel() {
			service.handler.obtainMessage(4)
					.sendToTarget();
		}

		@Override
		public void checkUpdate(IUpdateCallback callback,
				UpdateParams callParams) {
			// Order matters: RemoteHandler reads index 0 as the callback and index 1 as the
			// params.
			List<Object> args = new ArrayList<Object>();
			args.add(callback);
			args.add(callParams);
			service.handler.obtainMessage(1,
					args).sendToTarget();
		}

		@Override
		public void install() {
			service.handler.obtainMessage(3)
					.sendToTarget();
		}

		@Override
		public void startDownload(UpdateInfo info, UpdateParams callParams) {
			List<Object> args = new ArrayList<Object>();
			args.add(info);
			args.add(callParams);
			service.handler.obtainMessage(2,
					args).sendToTarget();
		}
	}

/*
 * Handler that passes every message to LocalUpdateService.dispatchMessage, on the looper of the
 * thread that created it.
 */
package com.lemon.update;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {

		final LocalUpdateService service;

		ServiceHandler(LocalUpdateService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			service.dispatchMessage(msg);
		}

	}

package com.lemon.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.lemon.update.aidl.IUpdateCallback;
import com.lemon.update.protocol.CheckUpdateProtocol;
import com.lemon.update.protocol.UpdateInfo;
import com.lemon.update.toolkit.InstallUtils;
import com.lemon.update.toolkit.SelfUpdateResult;
import com.lemon.update.toolkit.UpdateManager;

import java.io.Serializable;

/**
 * Update service class, it's the main interface to interact with the update
 * module.
 * 
 * @hide
 * 
 */

public class LocalUpdateService extends Service {

	/**
	 * Not read anywhere in this class.
	 */
	private static final String TAG = LocalUpdateService.class.getName();

	private final IBinder binder;

	// remote service connection
	private RemoteServiceConnection remoteConnection;

	// update result callback
	private IUpdateCallback updateCallback;

	private UpdateListener listener;

	// update parameters
	private UpdateParams updateParams;

	// update info
	UpdateInfo updateInfo;

	// local file path to downloaded installer apk.
	String apkPath;

	/**
	 * Created in the constructor so that both exist before onBind or any remote call. Each one
	 * keeps a reference back to this service.
	 */
	public LocalUpdateService() {
		binder = new LocalBinder(this);
		updateCallback = new ServiceCallback(this);
	}

	boolean hasResult = false;

	/**
	 * Created on the thread that constructs the service. Binder-thread callbacks are posted here
	 * so that listeners run on that thread.
	 */
	protected Handler handler = new ServiceHandler(this);

	/**
	 * The codes match those sent by ServiceCallback: 1 available, 2 check failed, 3 progress in
	 * arg1, 4 downloaded, 5 download result with arg1 1 for success. With no listener the message
	 * is dropped and no result is saved, even though the callback has already stored updateInfo
	 * and apkPath.
	 */
	protected void dispatchMessage(Message msg) {
		if (listener == null) {
			return;
		}
		switch (msg.what) {
		case 1: // update available
			UpdateInfo info = (UpdateInfo) msg.obj;
			UpdateManager.saveSelfUpdateResult(new SelfUpdateResult(info, null));
			listener.onUpdateAvailable(info);
			break;
		case 4: // installer downloaded
			// Reads the fields, not the message. ServiceCallback assigns them before sending code
			// 4.
			UpdateManager.saveSelfUpdateResult(new SelfUpdateResult(updateInfo,
					apkPath));
			listener.onUpdateReady(updateInfo, apkPath);
			break;
		case 3: // download progress
			listener.onProgress(msg.arg1);
			break;
		case 2: // check failed
			listener.onNoUpdate();
			break;
		case 5: // download result
			listener.onCancelStateChanged(msg.arg1 == 1);
			break;
		}
	}

	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the update listener.
	 * 
	 * @return The update listener.
	 */
	public UpdateListener getListener() {
		return listener;
	}

	/**
	 * Returns true without rebinding while a connection exists. The service is started before
	 * binding because the bind flags are 0, so binding does not create it. On failure or exception
	 * the connection is cleared so a later call can retry.
	 */
	private boolean bindRemoteService(String pkg, String service) {
		if (remoteConnection != null)
			return true;

		Intent i = new Intent();
		i.setClassName(pkg, service);

		remoteConnection = new RemoteServiceConnection(this);
		boolean result = false;
		try {
	        getApplicationContext().startService(i);
			result = getApplicationContext().bindService(i, remoteConnection,
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!result) {
			remoteConnection = null;
		}

		return result;
	}

	private void unbindRemoteService() {
		if (remoteConnection != null) {
			getApplicationContext().unbindService(remoteConnection);
			remoteConnection = null;
		}
	}

	/**
	 * Requires remoteService to be connected. The remote side receives a copy of updateParams.
	 * Returns false only on RemoteException.
	 */
	final boolean startRemoteUpdate() {
		boolean result = false;
		try {
			remoteConnection.remoteService.checkUpdate(updateCallback,
					new com.lemon.update.aidl.UpdateParams(updateParams));
			result = true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Gets the last update information received from the remote service.
	 * 
	 * @return Information of last update, or null if none has been received
	 *         yet.
	 */
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * Removes update listener.
	 * 
	 * @param listener
	 *            Listener to be removed.
	 */
	public void removeListener(UpdateListener listener) {
		if (listener == this.listener) {
			this.listener = null;
		}
	}

	/**
	 * Gets the path of downloaded installer apk.
	 * 
	 * @return Path of installer apk file on local storage, null if downloading
	 *         not completed.
	 */
	public String getApkPath() {
		return apkPath;
	}

	/**
	 * Checks update immediately.
	 * 
	 * @return Whether the remote service is connected and the check was
	 *         requested.
	 */
	public boolean checkUpdateNow() {
		boolean result = false;
		if (remoteConnection != null && remoteConnection.remoteService != null) {
			// This changes the stored params, so later checks also run without delay.
			updateParams.updateDelayMs = 0;
			result = startRemoteUpdate();
		}
		return result;
	}

	/**
	 * Download the installer apk.
	 * 
	 * @return Whether downloading is started.
	 */
	public boolean downloadInstaller() {
		boolean result = false;
		if (remoteConnection != null && remoteConnection.remoteService != null
				&& updateParams != null && updateInfo != null) {
			com.lemon.update.aidl.UpdateParams params = new com.lemon.update.aidl.UpdateParams(updateParams);
			// Only this copy changes. The stored params keep the client's wifi setting.
			params.downloadInstallerOnlyOnWifi = false; // allow to use non-wifi
														// network now.
			try {
				remoteConnection.remoteService.startDownload(updateInfo,
						params);
				result = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Installs the downloaded installer apk.
	 */
	public void installApk() {
		InstallUtils.installApk(getApplicationContext(), apkPath);
		if (remoteConnection != null && remoteConnection.remoteService != null) {
			try {
				remoteConnection.remoteService.install();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancel current update
	 */
	public void stopUpdate() {
		if (remoteConnection != null && remoteConnection.remoteService != null) {
			try {
				remoteConnection.remoteService.cancel();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Cancel is sent before unbinding, while the connection can still reach the remote
		// service.
		unbindRemoteService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopUpdate();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart. The current state is kept.
		if (intent == null) {
			return Service.START_STICKY;
		}

		UpdateParams params = null;
		try {
			// Expects Gson JSON of UpdateParams under "UPDATE_PARAMS". Missing extras or malformed
			// JSON throw, and the intent is ignored.
			params = new Gson().fromJson(intent.getExtras().getString(
					"UPDATE_PARAMS"),
					UpdateParams.class);
		} catch (Exception e) {
			return Service.START_STICKY;
		}

		if (params == null || !params.checkUpdateProtocol.isValid()) {
			return Service.START_STICKY;
		}

		// New params replace the old ones even when already bound. They reach the remote only on
		// the next startRemoteUpdate.
		updateParams = params;
		if (remoteConnection == null && updateParams != null) {
			bindRemoteService(this.getApplicationContext().getPackageName(),
					RemoteUpdateService.class.getName());
		}

		// The intent is redelivered after a restart, so the params are read again.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * Update parameter definitions, clients can create and put update
	 * parameters in global {@link UpdateApplication} to invoke an update
	 * process.
	 * 
	 * @hide
	 * 
	 */
	public static class UpdateParams implements Serializable {

		/**
		 * Also sent as Gson JSON, so field names are the JSON keys. Defaults are 2*60*1000 =
		 * 120000 ms delay and 120*60*1000 = 7200000 ms duration.
		 */
		private static final long serialVersionUID = 5281314221163148659L;

		/**
		 * protocol data used for the update check
		 */
		public CheckUpdateProtocol checkUpdateProtocol;

		/**
		 * update delay time in milliseconds, this is a hint to indicate when to
		 * check update.
		 */
		public long updateDelayMs = 2 * 60 * 1000; // 2 minutes default

		/**
		 * update duration in milliseconds.
		 */
		public long updateDurationMs = 120 * 60 * 1000; // 120 minutes default

		/**
		 * if only download installer on wifi network
		 */
		public boolean downloadInstallerOnlyOnWifi = true;

		/**
		 * suggested image to show in notification bar
		 */
		public int notificationIcon = -1;
	}

}

package com.lemon.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lemon.update.aidl.IUpdateCallback;
import com.lemon.update.aidl.IUpdateRemoteService;
import com.lemon.update.aidl.UpdateParams;
import com.lemon.update.protocol.UpdateInfo;
import com.lemon.update.toolkit.InstallUtils;

/**
 * Checks and downloads updates for LocalUpdateService clients bound over AIDL. Binder calls are
 * posted to the main-looper handler, which changes all state.
 */
public class RemoteUpdateService extends Service {

	// the client side callback of the current check, null after cancel
	IUpdateCallback callback;

	// used when the client callback cannot be reached
	IUpdateCallback fallbackCallback = new RemoteCallback(this);

	UpdateParams params;

	// true while a check or a download runs
	boolean checking;

	int checkCount;

	UpdateInfo updateInfo;

	final RemoteHandler handler = new RemoteHandler(this);

	final IUpdateRemoteService remoteDownloader = new RemoteServiceStub(this);

	UpdateManager updateDelegate;

	private final Runnable networkCheckTask = new NetworkCheckTask(this);

	@Override
	public void onCreate() {
		super.onCreate();
		updateDelegate = new UpdateManager(getApplicationContext());
	}

	/**
	 * A later schedule replaces a pending one.
	 */
	final void scheduleCheck(long delayMs) {
		handler.removeCallbacks(networkCheckTask);
		handler.postDelayed(networkCheckTask, delayMs);
	}

	final void finishUpdate() {
		checking = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return remoteDownloader.asBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The update notification's tap starts this service to install the downloaded apk.
		if (intent != null && "com.lemon.update.toolkit.install".equals(intent.getAction())) {
			InstallUtils.installApk(getApplicationContext(), intent.getStringExtra("FILE_PATH"));
		}
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(networkCheckTask);
		super.onDestroy();
	}

}

/*
 * Application entry point that sets up process-wide singletons and exposes them through static
 * accessors. onCreate stores the instance, context and a shared Gson, and initialises storage and
 * the chat manager in every process. Only in the main process does it install the crash handler,
 * the sound player and a connectivity receiver. The static accessors, including the lazily opened
 * database in getDaoMaster, depend on onCreate having already run.
 */
package melmera.sport.lemonrunning;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.google.gson.Gson;
import com.lemon.base.StorageManager;
import com.lemon.update.LocalUpdateService;
import com.lemon.update.UpdateApplication;
import com.lemon.update.toolkit.UpdateService;

import melmera.dao.DaoMaster;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.oss.OssUploader;
import melmera.sport.lemonrunning.pedometer.settings.PreferenceStore;
import melmera.sport.lemonrunning.ui.activity.MainActivity;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.CrashHandler;
import melmera.sport.lemonrunning.util.SoundPlayer;
import melmera.sport.lemonrunning.wxapi.WXApiManager;

public class LemonApplication extends UpdateApplication<UpdateService> {
	
	private static LemonApplication instance = null;
	private Handler workHandler = null;
	private WXApiManager wxHelper = null;
	private OssUploader runHelper = null;
	private static Context appContext;
	private static DaoMaster daoMaster;
	private Handler handler;
	private Gson gson;
	private NetStateReceiver netStateReceiver;
	
	public static Context getAppContext() {
		return appContext;
	}
	
	public static LemonApplication getInstance() {
		return instance;
	}
	
	/**
	 * Synchronized so that concurrent first calls open the "runlemon.db" database only once; later
	 * calls return the same DaoMaster on the same writable database.
	 */
	public static synchronized DaoMaster getDaoMaster() {
        if(daoMaster == null) {
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getInstance(), "runlemon.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }
	 
	private String getCurrentProcessName() {
		// Stays empty if no running process matches this pid, which makes isMainProcess2 return
		// false.
		String currentProcName = "";
		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				currentProcName = processInfo.processName;
				break;
			}
		}

		return currentProcName;
	}

	private boolean isMainProcess2() {
		// The main process is the one whose name equals the package name. Other processes of the
		// app carry a different name, so they skip the main-process setup in onCreate.
		return getCurrentProcessName().equals(getApplicationContext().getPackageName());
	}
	
	private void registerNetReceiver() {
		IntentFilter filter = new IntentFilter();
    	filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    	netStateReceiver = new NetStateReceiver();
    	registerReceiver(netStateReceiver, filter); 
	}
	
	private void unregisterNetReceiver() {
		unregisterReceiver(netStateReceiver);
	}
	
	public void resetRunTimes(long time) {
		// Zeroes the stored elapsed time, pause time and distance, and records time as the new
		// start, so a new run does not carry over totals from the previous one.
		PreferenceStore.getInstance().putLong("USEING_TIME", 0L);
		PreferenceStore.getInstance().putLong("START_TIME", time);
		PreferenceStore.getInstance().putLong("PAUSE_TIME", 0L);
		PreferenceStore.getInstance().putFloat("RUN_DISTANCE", 0f);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public LocalUpdateService.UpdateParams createUpdateParams() {
		return buildDefaultParams();
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public WXApiManager getWxHelper() {
		if (wxHelper == null)
			wxHelper = new WXApiManager();
		return wxHelper;
	}
	
	public synchronized OssUploader getRunHelper() {
		if (runHelper == null) {
			runHelper = new OssUploader(getAppContext());
		}
		return runHelper;
	}
	
	public Gson getGson() {
		return gson;
	}
	
	public void startMainActivity() {
    	// Does nothing when no activity is on the stack, because the intent needs a current
    	// activity as its context.
    	if (ActivityStack.getInstance().hasCurrentActivity()) {
        	Intent intent = new Intent(ActivityStack.getInstance().getCurrentActivity(),
        			MainActivity.class);
        	intent.putExtra("intent_start_type", "intent_start_type_go_out");
        	ActivityStack.getInstance().getCurrentActivity().startActivity(intent);
    	}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		gson = new Gson();
		StorageManager.init(this);
		EaseChatManager.getInstance().init(this);
		
		// The initialisation above this check runs in every process of the app; the block below
		// runs only in the main process.
		if (isMainProcess2()) {
			CrashHandler.getInstance().init(getApplicationContext());
			SoundPlayer.getInstance().init(this);
			registerNetReceiver();
		}
	}
	
	@Override
	public void onTerminate() {
		unregisterNetReceiver();
		super.onTerminate();
	}
}

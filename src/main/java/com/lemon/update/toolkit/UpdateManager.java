/*
 * Static helpers for the update service and its notifications. The configured service class is
 * started or bound with UpdateParams serialized to JSON in the UPDATE_PARAMS extra. Notifications
 * are gated by an ignore record in UpdatePreferences: recordVersion writes a version and time,
 * shouldNotify reads them, and posting a notification writes the record itself. The last
 * self-update result is kept in preferences as JSON.
 */
package com.lemon.update.toolkit;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.lemon.update.LocalUpdateService;
import com.lemon.update.LocalUpdateService.UpdateParams;
import com.lemon.update.UpdatePreferences;
import com.lemon.update.protocol.UpdateInfo;
import com.lemon.update.protocol.UpdateInfo.SelfUpdatePriority;

public class UpdateManager {
    /**
     * A value of -1 means unset, and notifications then use the application icon.
     */
    private static int smallIconRes = -1;


    public static void setSmallIconRes(int resId) {
        smallIconRes = resId;
    }

    /**
     * Start and bind both build their intent from this, so setServiceClass has to run before them.
     */
    protected static Class<? extends LocalUpdateService> serviceClass;

    /**
     * Returns null when serializing the params throws; otherwise it returns what startService
     * returns.
     */
    public static ComponentName startUpdateService(Context context,
            UpdateParams params) {
        Intent intent = new Intent(context, serviceClass);
        Gson gson = new Gson();
		try {
			String jsonParams = gson.toJson(params);
			intent.putExtra("UPDATE_PARAMS", jsonParams);
		} catch (Exception e) {
			return null;
		}
        ComponentName name = context.startService(intent);
        return name;
    }

    /**
     * Returns false when serializing throws; BIND_AUTO_CREATE creates the service if it is not
     * running.
     */
    public static boolean bindUpdateService(Context context,
            ServiceConnection conn, UpdateParams params) {
        Intent intent = new Intent(context, serviceClass);
        Gson gson = new Gson();
		try {
			String jsonParams = gson.toJson(params);
			intent.putExtra("UPDATE_PARAMS", jsonParams);
		} catch (Exception e) {
			return false;
		}
        boolean succ = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        return succ;
    }
    
    /**
     * Posts unconditionally under id 100, replacing an earlier update notification, and tapping it
     * starts the service named by the intent. The version is then recorded, so shouldNotify holds
     * back that same version.
     */
    public static void showUpdateNotification(Context context, Intent intent,
            UpdateInfo info) {
        PendingIntent pi = PendingIntent
                .getService(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(info.getUpdateTitle())
                .setContentText(info.getUpdateSubTitle())
                .setSmallIcon(
                        smallIconRes == -1 ? context
                                .getApplicationInfo().icon : smallIconRes)
                .setAutoCancel(true).setContentIntent(pi);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(100, builder.build());
        saveVersion(info.getVersion());
    }


    /**
     * Needs force or a priority at or after NORMAL in the enum's order, and then either the full
     * interval since the last ignore or a different version. For example, version 2.0 ignored one
     * day ago gives 86400000 < 259200000 with equal versions, so the result is false; offering 2.1
     * instead gives true.
     */
    public static boolean shouldNotify(SelfUpdatePriority priority,
            String version, boolean force) {
        // 259200000 ms = three days
        if ((force || priority
                .compareTo(SelfUpdatePriority.NORMAL) >= 0)
                && (System.currentTimeMillis()
                        - UpdatePreferences.getLastIgnoreUpdateTime() >= 259200000L || !UpdatePreferences
                        .getLastIgnoreUpdateVersion().equals(version))) {
            return true;
        }
        return false;
    }

    /**
     * Stores the version together with the current time; shouldNotify reads both.
     */
    public static void recordVersion(String version) {
        UpdatePreferences.setLastIgnoreUpdateTime(System.currentTimeMillis());
        UpdatePreferences.setLastIgnoreUpdateVersion(version);
    }
    
    
    public static void saveVersion(String version) {
        recordVersion(version);
    }
    
    
    /**
     * Posts the same notification as showUpdateNotification, but only when shouldNotify agrees. A
     * RuntimeException is printed rather than thrown, and if it comes before saveVersion, nothing
     * is recorded.
     */
    public static void showUpdateNotificationIfNeeded(Context context, Intent intent, UpdateInfo info, boolean force) {
    	if (shouldNotify(
                info.getPriority(), info.getVersion(),
                force)) {
	    	try {
		        PendingIntent pi = PendingIntent
		                .getService(context, 0, intent, 0);
		        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		                .setContentTitle(info.getUpdateTitle())
		                .setContentText(info.getUpdateSubTitle())
		                .setSmallIcon(
		                        smallIconRes == -1 ? context
		                                .getApplicationInfo().icon : smallIconRes)
		                .setAutoCancel(true).setContentIntent(pi);
		        NotificationManager nm = (NotificationManager) context
		                .getSystemService(Context.NOTIFICATION_SERVICE);
		        nm.notify(100, builder.build());
		        saveVersion(info.getVersion());
	    	} catch (RuntimeException re) {
	    		re.printStackTrace();
	    	}
    	}
    }
    
    public static void setServiceClass(Class<? extends LocalUpdateService> cls) {
        serviceClass = cls;
    }

    /**
     * Reads the JSON written by saveSelfUpdateResult back into a SelfUpdateResult.
     */
    public static SelfUpdateResult getSelfUpdateResult() {
        String jsonResult = UpdatePreferences.getLastSelfUpdateResult();
        Gson gson = new Gson();
        return gson.fromJson(jsonResult, new SelfUpdateResultReadToken().getType());
    }
    
    public static void saveSelfUpdateResult(SelfUpdateResult result) {
        // A null result is stored as an empty string, overwriting the earlier value.
        String jsonResult = "";
        if (result != null) {
            Gson gson = new Gson();
            jsonResult = gson.toJson(result, new SelfUpdateResultWriteToken().getType());
        }
        UpdatePreferences.setLastSelfUpdateResult(jsonResult);
    }
}

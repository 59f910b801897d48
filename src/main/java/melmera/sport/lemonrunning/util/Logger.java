package melmera.sport.lemonrunning.util;

import android.util.Log;

/**
 * Debug log of the app: log writes under the app's tag, debug under the caller's tag.
 */
public class Logger {

	private static final String TAG = "LemonRunning";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}

/*
 * Reads the current display's pixel size and whether the device is interactive.
 */
package melmera.sport.lemonrunning.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Screen size in pixels and screen state.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A missing power service counts as screen off.
		return powerManager != null && powerManager.isInteractive();
	}
}

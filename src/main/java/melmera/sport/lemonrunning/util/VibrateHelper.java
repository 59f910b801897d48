package melmera.sport.lemonrunning.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device, e.g. at each kilometre and at the end of a room's run.
 */
public class VibrateHelper {

	private static VibrateHelper instance = null;

	private final Vibrator vibrator;

	private VibrateHelper(Context context) {
		vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static synchronized VibrateHelper getInstance(Context context) {
		if (instance == null)
			instance = new VibrateHelper(context);
		return instance;
	}

	public void vibrate(long milliseconds) {
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(milliseconds);
		}
	}
}

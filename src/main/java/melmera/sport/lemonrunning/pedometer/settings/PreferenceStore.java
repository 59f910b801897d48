/*
 * Reads and writes float, int and long values in the private "lemon" SharedPreferences file
 * through one shared instance. Each call fetches the file from LemonApplication afresh. Reads fall
 * back to the caller's default when the file is null or anything throws, and writes drop failures
 * after printing the stack trace.
 */
package melmera.sport.lemonrunning.pedometer.settings;

import android.content.Context;
import android.content.SharedPreferences;

import melmera.sport.lemonrunning.LemonApplication;

/**
 * 配置存取封装
 */
public class PreferenceStore {
	/**
	 * The instance is created eagerly at class load, so the null branch in getInstance does not
	 * run in the shown code.
	 */
	private static PreferenceStore instance = new PreferenceStore();

	public static PreferenceStore getInstance() {
		if (null == instance)
			initInstance();
		return instance;
	}

	private synchronized static void initInstance() {
		if (null == instance) {
			instance = new PreferenceStore();
		}
	}

	private SharedPreferences getPreferences() {
		return LemonApplication.getInstance()
				.getSharedPreferences("lemon", Context.MODE_PRIVATE);
	}

	public float getFloat(String key, float defaultValue) {
		try {
			SharedPreferences settings = getPreferences();
			if (null != settings) {
				// A value of another type stored under this key makes getFloat throw
				// ClassCastException, which the catch turns into the default.
				return settings.getFloat(key, defaultValue);
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public int getInt(String key, int defaultValue) {
		try {
			SharedPreferences settings = getPreferences();
			if (null != settings) {
				return settings.getInt(key, defaultValue);
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public long getLong(String key, long defaultValue) {
		try {
			SharedPreferences settings = getPreferences();
			if (null != settings) {
				return settings.getLong(key, defaultValue);
			} else {
				return defaultValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public void putFloat(String key, float val) {
		try {
			SharedPreferences scoreSettings = getPreferences();
			if (null != scoreSettings) {
				SharedPreferences.Editor editor = scoreSettings.edit();
				editor.putFloat(key, val);
				// commit writes to disk synchronously and blocks the caller; its boolean result is
				// ignored.
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putInt(String key, int val) {
		try {
			SharedPreferences scoreSettings = getPreferences();
			if (null != scoreSettings) {
				SharedPreferences.Editor editor = scoreSettings.edit();
				editor.putInt(key, val);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putLong(String key, long val) {
		try {
			SharedPreferences scoreSettings = getPreferences();
			if (null != scoreSettings) {
				SharedPreferences.Editor editor = scoreSettings.edit();
				editor.putLong(key, val);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Static wrapper over a private SharedPreferences file named update_config. It stores
 * ignored-update data, the first check date, the last self-update result, keyed values and a
 * persistent update UUID. init must run before any other method, since every accessor dereferences
 * prefs. Writes use apply, so they are saved asynchronously.
 */
package com.lemon.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UpdatePreferences {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("update_config",
				Context.MODE_PRIVATE);
	}

	public static void setLastIgnoreUpdateVersion(String version) {
		prefs.edit()
				.putString("key_last_ignore_update_version",
						version).apply();
	}

	public static String getLastIgnoreUpdateVersion() {
		return prefs.getString(
				"key_last_ignore_update_version", "");
	}

	public static void setLastIgnoreUpdateTime(long time) {
		prefs.edit()
				.putLong("key_last_ignore_update_time", time)
				.apply();
	}

	public static long getLastIgnoreUpdateTime() {
		// Returns -1 when no time has been stored.
		return prefs.getLong(
				"key_last_ignore_update_time", -1);
	}

	public static void setFirstCheckUpdateDate(long time) {
		prefs.edit()
				.putLong("key_first_check_update_date", time)
				.apply();
	}

	public static long getFirstCheckUpdateDate() {
		return prefs.getLong("key_first_check_update_date",
				-1);
	}

	public static String getLastSelfUpdateResult() {
		return prefs.getString(
				"last_selfupdate_result", "");
	}

	public static void setLastSelfUpdateResult(String result) {
		prefs.edit()
				.putString("last_selfupdate_result",
						result).apply();
	}

	public static void putPrefLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public static void putPrefString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public static String getPrefString(String key) {
		// A missing key reads as an empty string here and as 0 in getPrefLong, unlike the -1
		// default of the named long getters.
		return prefs.getString(key, "");
	}

	public static long getPrefLong(String key) {
		return prefs.getLong(key, 0);
	}

	public static String getOrCreateUpdateUuid() {
		String uuid = prefs.getString(
				"key_update_uuid", "");
		// When nothing is stored yet, a random UUID is created and saved, so later calls return
		// that same value.
		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			prefs.edit()
					.putString("key_update_uuid", uuid)
					.apply();
		}
		return uuid;
	}
}

/*
 * Builds the app's paths under the external storage root reported by StorageManager: the lemonrun
 * folder, the header image file inside it, and its tiles subfolder.
 */
package melmera.sport.lemonrunning.util;

import com.lemon.base.StorageManager;

import java.io.File;

public class StorageUtil {

	public static void ensureAppDirectory() {
		File dir = new File(getStorageRoot() + "/lemonrun");
		if (!dir.exists()) {
			// mkdirs also creates any missing parents. Its result is not checked, and the tiles
			// folder is not created here.
			dir.mkdirs();
		}
	}

	public static String getHeaderImagePath() {
		return getStorageRoot() + "/lemonrun/header.jpg";
	}
	
	public static String getTilesDirectory(){
		return getStorageRoot() + "/lemonrun/tiles";
	}

	private static String getStorageRoot() {
		return StorageManager.getInstance().getExternalStorageDirectory();
	}
}

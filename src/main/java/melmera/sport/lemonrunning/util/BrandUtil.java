/*
 * Reports whether Build.BRAND contains "android", "google" or "lenovo" anywhere in it, ignoring
 * case.
 */
package melmera.sport.lemonrunning.util;

import android.os.Build;

public class BrandUtil {

	public static boolean isAndroidBrand(){
		return Build.BRAND.toLowerCase().indexOf("android") >=0 || Build.BRAND.toLowerCase().indexOf("google") >=0 || Build.BRAND.toLowerCase().indexOf("lenovo") >=0;
	}
}

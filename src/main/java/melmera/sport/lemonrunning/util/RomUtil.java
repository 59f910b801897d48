/*
 * Helpers for MIUI devices. They read system properties through the getprop command, detect
 * supported MIUI versions, and open a permission screen for this app, falling back to the standard
 * app-details settings page.
 */
package melmera.sport.lemonrunning.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import melmera.sport.lemonrunning.R;

public class RomUtil {

    public static String getMiuiVersion() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    public static String getSystemProperty(String key) {
        BufferedReader bufferedReader = null;
        String str = null;

        try {
            // Runs getprop as a child process and takes only the first line of its output. An
            // IOException yields null; any other Throwable is rethrown after the reader is closed.
            Process systemProperty = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader = new BufferedReader(new InputStreamReader(systemProperty.getInputStream()), 1024);
            str = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException ioException) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                }
            }
            throw th;
        }
        return str;
    }
    
	public static void openPermissionSettings(Context context) {

		try {
	        // Because the target component is explicit, startActivity throws
	        // ActivityNotFoundException where that component is absent, which sends control to the
	        // standard settings fallback.
	        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
	        intent.setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
	        // The package name and label tell the target screen which app to show.
	        intent.putExtra("package_name", context.getApplicationContext().getPackageName());
	        intent.putExtra("package_label", context.getResources().getString(R.string.app_name));
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
			// Opens the app-details screen for this package, addressed with a package: URI.
			Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);   
			localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));   
			context.startActivity(localIntent);   
	    }  
	}
	
	public static boolean isMiui() {
	      String manufacturer = Build.MANUFACTURER;
	      System.out.println("Build.MANUFACTURER = " + manufacturer);
	      // Requires both an exact, case-sensitive manufacturer match and a version name accepted
	      // by isMiuiVersionSupported.
	      if (manufacturer.equals("Xiaomi") && isMiuiVersionSupported()) {
	        return true;
	      }
	      return false;
	}
	
	private static boolean isMiuiVersionSupported(){
		 String name = getMiuiVersion();
		 Logger.log("name : "+name);
        // Only the exact names "V7" and "V8" pass; a null from a failed getprop gives false.
        if( name != null&&(name.equals("V7")||name.equals("V8"))){
        	return  true;
        }
        return  false;
	}
	
}

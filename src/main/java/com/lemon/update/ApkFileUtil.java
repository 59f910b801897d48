/*
 * Locates and manages the folder where downloaded installers are kept. getApkDir gives the
 * device's external cache folder only when external storage is mounted and write-storage
 * permission is held, and creates the folder if needed. getApkFile names each installer after its
 * md5, so one build always maps to one path. deleteApksExcept clears other installers from that
 * folder.
 */
package com.lemon.update;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lemon.base.SystemUtil;

import java.io.File;
import java.util.HashSet;

public class ApkFileUtil {

    /**
     * @return the directory where downloaded apks should be saved or null if
     * external storage is not mounted, not writable or the directory cannot be created.
     */
    public static File getApkDir(Context context) {
        // Both conditions are checked on every call, so a permission revoked at runtime makes
        // getApkFile and deleteApksExcept behave as if there were no folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File apkDir = getCacheDir(context);
            if (apkDir != null) {
                if (apkDir.exists() || apkDir.mkdirs()) {
                    return apkDir;
                }
            }
        }
        return null;
    }

    public static File getApkFile(Context context, String md5) {
        File apkDir = getApkDir(context);
        if (apkDir == null) {
            return null;
        } else {
            // Example: md5 "abc123" gives "<dir>/abc123.apk"; DownloadTask uses this stable name
            // to find an earlier download.
            return new File(apkDir, md5 + ".apk");
        }
    }

    public static void deleteApksExcept(Context context, HashSet<String> filesToKeep) {
        File dir = getApkDir(context);
        if (dir != null) {
            for (File file : dir.listFiles()) {
                // The extension test ignores case, but names in the keep set must match exactly;
                // subfolders and non-.apk files are left alone.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".apk") && !filesToKeep.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    private static File getCacheDir(Context context) {
        File cacheDir = SystemUtil.getDeviceExternalCacheDir(context);
        // Check if usable!
        if (cacheDir != null) {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                cacheDir = null;
            }
        }
        return cacheDir;
    }

}

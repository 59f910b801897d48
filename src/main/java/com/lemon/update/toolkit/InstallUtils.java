/*
 * Builds and launches intents that install an APK from a file path. createInstallIntent targets a
 * chosen component with a custom install action and puts the path in the FILE_PATH extra.
 * createApkIntent and installApk instead go to the system package installer through ACTION_VIEW.
 * toUri turns the path into the Uri these intents carry.
 */
package com.lemon.update.toolkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 *
 * 此类提供了Android的安装功能
 */
public class InstallUtils {
	
	public static Intent createInstallIntent(Context ctx, Class<?> cls, String filepath) {
		Intent intent = new Intent(ctx, cls);
		intent.setAction("com.lemon.update.toolkit.install");
		intent.putExtra("FILE_PATH", filepath);
		return intent;
	}

    /**
     * 创建apk安装的{@link Intent}
     * @param apkPath	apk文件路径
     * @return	安装apk{@link Intent}
     */
    public static Intent createApkIntent(String apkPath) {
        Uri uri = toUri(apkPath);
        Intent in1 = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a non-Activity context such as a service, and the
        // grant flag gives the installer read access to the Uri.
        in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        in1.setDataAndType(uri, "application/vnd.android.package-archive");
        return in1;
    }
    
    /**
     * 从给定的路径安装apk安装包
     * @param context	当前{@link Context}
     * @param apkPath	apk文件路径
     * @return	处理正确它将返回{@code true},不存在此文件时返回{@code false}
     */
    public static boolean installApk(Context context, String apkPath) {
        if (!fileExists(apkPath)) {
            return false;
        }
        // A true result only means the intent was started after the existence check, not that
        // installation finished.
        context.startActivity(createApkIntent(apkPath));
        return true;
    }
    
    /**
     * 从给定的路径转换为Android的{@link Uri}
     * @param apkPath	apk文件路径
     * @return	转换后{@link Uri}对象
     */
    public static Uri toUri(String apkPath) {
        if (apkPath.startsWith("file://") ) {
            return Uri.parse(apkPath);
        }

        return Uri.fromFile(new File(apkPath));
    }
    
    // 建立指定路径的{@code File}对象并判断是否真实存在
    private static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (!new File(path).exists()) {
            return false;
        }
        return true;
    }
}

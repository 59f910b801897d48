/*
 * Extends LocalUpdateService message handling: for message 4 with no listener attached, it posts
 * an install notification aimed at RemoteUpdateService with the APK path, under the usual ignore
 * rules.
 */
package com.lemon.update.toolkit;

import android.content.Intent;
import android.os.Message;

import com.lemon.update.LocalUpdateService;
import com.lemon.update.RemoteUpdateService;

public class UpdateService extends LocalUpdateService {
    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // no client is listening, so fall back to a notification
                if (getListener() == null) {
                    Intent intent = InstallUtils.createInstallIntent(
                            getApplicationContext(), RemoteUpdateService.class,
                            getApkPath());
                    UpdateManager.showUpdateNotificationIfNeeded(getApplicationContext(), intent, getUpdateInfo(), false);
                }
                break;
        }
        // Every message, 4 included, still reaches the base handler afterwards.
        super.dispatchMessage(msg);
    }
}

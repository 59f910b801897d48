/*
 * Deletes, off the main thread, every .apk in the apk folder except the one whose name is passed
 * as the first argument; cleanOldApks supplies that name.
 */
package com.lemon.update;

import android.os.AsyncTask;

import java.util.HashSet;

class OldApkCleanupTask extends AsyncTask<String, Void, Void> {

    final UpdateManager owner;

    OldApkCleanupTask(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(String... params) {
        String newApkFileName = params[0];
        HashSet<String> filesToKeep = new HashSet<String>();
        filesToKeep.add(newApkFileName);
        ApkFileUtil.deleteApksExcept(owner.context, filesToKeep);
        return null;
    }

}

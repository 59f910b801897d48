/*
 * Runs once UpdateHttpListener sees the download succeed. It hashes the downloaded file off the
 * main thread, then tells the download listener whether the file is usable, and reports a
 * DOWNLOAD_COMPLETE event either way.
 */
package com.lemon.update;

import android.os.AsyncTask;

import com.lemon.base.MD5Utils;
import com.lemon.update.protocol.EventReportProtocol.EventStatus;
import com.lemon.update.protocol.EventReportProtocol.EventType;

class Md5VerifyTask extends AsyncTask<Void, Void, Boolean> {

    final UpdateManager owner;

    Md5VerifyTask(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MD5Utils.checkMd5(owner.apkFile.getPath(), owner.updateInfo.getMd5(), null);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) { // md5 is valid
            owner.stateListener.onDownloaded(owner.updateInfo, owner.apkFile.getPath());
            // Cleanup runs only after a verified download and keeps the file just handed to the
            // listener.
            owner.cleanOldApks();
        } else { // md5 is not correct
            owner.stateListener.onDownloadResult(false);
        }
        // report download complete event.
        EventStatus status = EventStatus.OK;
        String errType = null;
        String errMsg = null;
        if (!result) {
            status = EventStatus.ERROR_DOWNLOAD;
            errType = "CHECK_MD5_FAILED";
            errMsg = "check md5 failed";
        }
        // reportEvent adds the time since startDownload as the download duration.
        owner.reportEvent(EventType.DOWNLOAD_COMPLETE, status, errType, errMsg);
    }

}

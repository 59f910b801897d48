/*
 * Background step started by UpdateManager.startDownload. It hashes any file already at the target
 * apk path, then on the main thread decides whether to report that file as downloaded, report
 * failure, or start the HTTP download.
 */
package com.lemon.update;

import android.net.Uri;
import android.os.AsyncTask;

import com.lemon.base.MD5Utils;
import com.lemon.base.NetworkUtil;
import com.lemon.net.AsyncHttpRequest;
import com.lemon.update.protocol.EventReportProtocol.EventStatus;
import com.lemon.update.protocol.EventReportProtocol.EventType;

class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    final UpdateManager owner;

    DownloadTask(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MD5Utils.checkMd5(owner.apkFile.getPath(), owner.updateInfo.getMd5(), null);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Order matters: the md5 check comes before any network test, so a matching file is used
        // even when offline or off Wi-Fi.
        if (result) { // existing apk with the same md5 does exist,
            // no need the download, just callback the download result.
            owner.stateListener.onDownloaded(owner.updateInfo, owner.apkFile.getPath());
        } else if (!NetworkUtil.isNetworkConnected(owner.context)) { // no network connection
            // callback the download result.
            owner.stateListener.onDownloadResult(false);
        } else if (owner.wifiOnly) {
            if (NetworkUtil.isWifiConnected(owner.context)) {
                doDownload();
            } else { // not on wifi
                // Here true means the download was skipped because of the Wi-Fi-only setting,
                // unlike the false sent when there is no connection.
                owner.stateListener.onDownloadResult(true);
            }
        } else {
            doDownload();
        }
    }

    private void doDownload() {
        owner.reportEvent(EventType.DOWNLOAD_START, EventStatus.OK, null, null);
        AsyncHttpRequest downloadReq = new AsyncHttpRequest(Uri.parse(owner.updateInfo.getDownloadUrl()));
        // Storing the id lets UpdateHttpListener recognise the progress, success and failure
        // callbacks that belong to this transfer.
        owner.downloadRequestId = owner.httpClient.download(downloadReq, owner.apkFile);
    }

}

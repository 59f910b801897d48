/*
 * Receives every HTTP callback for UpdateManager's client and tells requests apart by comparing
 * each id with the check and download ids stored on the manager. A successful check is parsed into
 * UpdateInfo and passed to UpdateCallback. A successful download hands over to Md5VerifyTask for
 * verification. A failure goes to the matching callback and, for downloads, is also sent as an
 * error event report.
 */
package com.lemon.update;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lemon.net.HttpException;
import com.lemon.net.HttpRequestListener;
import com.lemon.net.HttpTask;
import com.lemon.update.protocol.EventReportProtocol.EventStatus;
import com.lemon.update.protocol.EventReportProtocol.EventType;
import com.lemon.update.protocol.UpdateInfo;

class UpdateHttpListener implements HttpRequestListener {

    final UpdateManager owner;

    UpdateHttpListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(long requestId) {
    }

    @Override
    public void onProgress(long requestId) {
        if (requestId == owner.downloadRequestId) {
            HttpTask result = owner.httpClient.getTask(requestId);
            // Multiplying by 100 as a long before dividing keeps precision and avoids int
            // overflow; e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
            int percent = (int) ((result.getDownloadedBytes() * 100L) / result.getTotalBytes());
            owner.stateListener.onProgress(percent);
        }
    }

    @Override
    public void onSuccess(long requestId) {
        if (requestId == owner.checkRequestId) { // check update
            HttpTask result = owner.httpClient.getTask(requestId);
            String updateJson = result.getResponseString();
            UpdateInfo newUpdateInfo;
            try {
                // Malformed JSON becomes null, so it follows the same path as a response that
                // fails isValid.
                newUpdateInfo = new Gson().fromJson(updateJson, UpdateInfo.class);
            } catch (JsonParseException e) {
                newUpdateInfo = null;
            }
            if (newUpdateInfo != null && newUpdateInfo.isValid()) {
                // The parsed info is stored on the manager and replaces any earlier one.
                owner.updateInfo = newUpdateInfo;
                owner.callback.onUpdateAvailable(owner.updateInfo);
            } else {
                owner.callback.onCheckFailed();
            }
        } else if (requestId == owner.downloadRequestId) { // download apk
            // Success here only means the transfer ended; the file is not reported as downloaded
            // until its md5 has been checked.
            new Md5VerifyTask(owner).execute();
        }
    }

    @Override
    public void onFailure(long requestId) {
        if (requestId == owner.checkRequestId) { // check update
            HttpTask result = owner.httpClient.getTask(requestId);
            HttpException he = result.getException();
            if (he != null) {
                String errMsg = he.getMessage();
                String errType = new Integer(he.getType()).toString();
            }
            owner.callback.onCheckFailed();
        } else if (requestId == owner.downloadRequestId) { // download apk
            // These placeholders go into the report when the task carries no exception.
            String errType = "unkown";
            String errMsg = "unkown";
            HttpTask result = owner.httpClient.getTask(requestId);
            HttpException he = result.getException();
            if (he != null) {
                errMsg = he.getMessage();
                errType = new Integer(he.getType()).toString();
            }
            owner.stateListener.onDownloadResult(false);
            // report download failed event.
            owner.reportEvent(EventType.DOWNLOAD_COMPLETE, EventStatus.ERROR_DOWNLOAD, errType, errMsg);
        }
    }

}

package com.lemon.update;

import com.lemon.update.protocol.UpdateInfo;

public interface DownloadStateListener {

    /**
     * @param percent The percentage of completion, in the range 0-100.
     */
    public void onProgress(int percent);

    /**
     * @param isRightNetworkForUpdate true if the download has not been performed because it is
     *                                restricted to Wi-Fi and the device is not on Wi-Fi, false if
     *                                the download failed.
     */
    public void onDownloadResult(boolean isRightNetworkForUpdate);

    /**
     * Called when the new apk is available and its md5 matches the expected one.
     */
    public void onDownloaded(UpdateInfo updateInfo, String apkFilePath);

}

/*
 * Cross-process counterpart of UpdateCallback and DownloadStateListener combined; each method
 * mirrors one of theirs and may throw RemoteException when the Binder call fails.
 */
package com.lemon.update.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

public interface IUpdateCallback extends IInterface {

    public void onUpdateAvailable(UpdateInfo info) throws RemoteException;

    public void onCheckFailed() throws RemoteException;

    public void onProgress(int percent) throws RemoteException;

    public void onDownloaded(UpdateInfo info, String filePath) throws RemoteException;

    public void onDownloadResult(boolean isRightNetworkForUpdate) throws RemoteException;

}

package com.lemon.update.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

public interface IUpdateRemoteService extends IInterface {

    /**
     * Check update
     *
     * @param callback               the client side update callback
     * @param localUpdateServiceParams update parameters passed from the client side
     */
    public void checkUpdate(IUpdateCallback callback, UpdateParams localUpdateServiceParams) throws RemoteException;

    /**
     * @param newUpdateInfo update info of the new version to download
     * @param localUpdateServiceParams update parameters passed from the client side
     */
    public void startDownload(UpdateInfo newUpdateInfo, UpdateParams localUpdateServiceParams) throws RemoteException;

    public void cancel() throws RemoteException;

    public void install() throws RemoteException;

}

/*
 * Marshals IUpdateRemoteService calls from a client to the update service over the wrapped
 * IBinder. It uses the transaction codes of IUpdateRemoteServiceStub and writes arguments in the
 * order its onTransact reads them. Each call writes the interface token and then its arguments,
 * waits in transact for the service to finish, rethrows a reported exception through
 * reply.readException, and recycles both Parcels in finally.
 */
package com.lemon.update.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

/**
 * Binder proxy sending IUpdateRemoteService calls to the remote update service.
 */
class IUpdateRemoteServiceProxy implements IUpdateRemoteService {

    private static final String DESCRIPTOR = "com.lemon.update.aidl.IUpdateRemoteService";

    private final IBinder remote;

    IUpdateRemoteServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void checkUpdate(IUpdateCallback callback, UpdateParams localUpdateServiceParams) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The callback goes as a binder object, not as data, so the service can call back into
            // this process; the stub turns it back into an IUpdateCallback. A null callback is
            // written as a null binder.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // A 1 or 0 flag before the params lets a null UpdateParams cross as null.
            if (localUpdateServiceParams != null) {
                data.writeInt(1);
                localUpdateServiceParams.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(IUpdateRemoteServiceStub.CHECK_UPATE_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void startDownload(UpdateInfo newUpdateInfo, UpdateParams localUpdateServiceParams) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (newUpdateInfo != null) {
                data.writeInt(1);
                newUpdateInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Both optional arguments are flagged separately, in this order: UpdateInfo first,
            // then UpdateParams.
            if (localUpdateServiceParams != null) {
                data.writeInt(1);
                localUpdateServiceParams.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(IUpdateRemoteServiceStub.START_DOWNLOAD_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IUpdateRemoteServiceStub.CANCEL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void install() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IUpdateRemoteServiceStub.INSTALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

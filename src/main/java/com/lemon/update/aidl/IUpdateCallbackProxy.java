/*
 * Marshals each IUpdateCallback call into a Parcel and sends it over the wrapped IBinder, using
 * the codes defined in IUpdateCallbackStub, whose onTransact reads the fields back in the same
 * order. Every method writes the interface token first, then its arguments. It blocks in transact
 * until the other side returns, and rethrows any exception that side reported through
 * reply.readException. Both Parcels are recycled in finally, also when transact throws.
 */
package com.lemon.update.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

/**
 * Binder proxy sending IUpdateCallback calls to a callback in another process.
 */
class IUpdateCallbackProxy implements IUpdateCallback {

    /**
     * Must equal the descriptor in IUpdateCallbackStub; the receiving stub's enforceInterface
     * rejects a token that differs.
     */
    private static final String DESCRIPTOR = "com.lemon.update.aidl.IUpdateCallback";

    private final IBinder remote;

    IUpdateCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the remote binder itself, so writing this proxy into another Parcel hands over
        // the original callback.
        return remote;
    }

    @Override
    public void onUpdateAvailable(UpdateInfo info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A 1 or 0 flag precedes the object so the stub can recognise a null UpdateInfo and
            // skip createFromParcel.
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flags 0 make a two-way call: the thread waits for the reply, and a dead remote
            // process surfaces as a RemoteException.
            remote.transact(IUpdateCallbackStub.UPDATE_AVAILABLE_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onCheckFailed() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(IUpdateCallbackStub.CHECK_FAILED_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onProgress(int percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(percent);
            remote.transact(IUpdateCallbackStub.PROGRESS_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onDownloaded(UpdateInfo info, String filePath) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Written after the UpdateInfo fields, matching the stub, which reads the object
            // before the string.
            data.writeString(filePath);
            remote.transact(IUpdateCallbackStub.DOWNLOADED_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onDownloadResult(boolean isRightNetworkForUpdate) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Booleans travel as 1 or 0 ints.
            data.writeInt(isRightNetworkForUpdate ? 1 : 0);
            remote.transact(IUpdateCallbackStub.DOWNLOAD_RESULT_TRANSACTION, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

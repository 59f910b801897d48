/*
 * Receives IUpdateCallback transactions in the process that owns the callback. A subclass supplies
 * the five methods, and onTransact checks the interface token, reads the arguments in the order
 * IUpdateCallbackProxy wrote them, calls the matching method and writes a no-exception reply.
 * asInterface is the entry point for the other side, giving either this object or a proxy.
 */
package com.lemon.update.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

/**
 * Binder stub dispatching incoming transactions to a local IUpdateCallback.
 */
public abstract class IUpdateCallbackStub extends Binder implements IUpdateCallback {

    private static final String DESCRIPTOR = "com.lemon.update.aidl.IUpdateCallback";

    /**
     * Codes count up from FIRST_CALL_TRANSACTION; the proxy sends these same constants, so
     * changing a value here changes what it sends too.
     */
    static final int UPDATE_AVAILABLE_TRANSACTION = FIRST_CALL_TRANSACTION;

    static final int CHECK_FAILED_TRANSACTION = FIRST_CALL_TRANSACTION + 1;

    static final int PROGRESS_TRANSACTION = FIRST_CALL_TRANSACTION + 2;

    static final int DOWNLOADED_TRANSACTION = FIRST_CALL_TRANSACTION + 3;

    static final int DOWNLOAD_RESULT_TRANSACTION = FIRST_CALL_TRANSACTION + 4;

    public IUpdateCallbackStub() {
        // Registering this object under the descriptor lets queryLocalInterface return it within
        // the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IUpdateCallback asInterface(IBinder obj) {
        if(obj == null) {
            return null;
        } else {
            IInterface iObj = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the callback object itself is returned and calls are direct;
            // otherwise the binder is wrapped in a proxy. A null binder gives null.
            return ((iObj != null) && (iObj instanceof IUpdateCallback)) ? (IUpdateCallback) iObj : new IUpdateCallbackProxy(obj);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int arg) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case UPDATE_AVAILABLE_TRANSACTION: {
                // Throws SecurityException when the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                this.onUpdateAvailable(data.readInt() != 0 ? (UpdateInfo) UpdateInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            case CHECK_FAILED_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                this.onCheckFailed();
                reply.writeNoException();
                return true;
            }
            case PROGRESS_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                this.onProgress(data.readInt());
                reply.writeNoException();
                return true;
            }
            case DOWNLOADED_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the UpdateInfo is read before the
                // path string, as the proxy wrote them.
                this.onDownloaded(data.readInt() != 0 ? (UpdateInfo) UpdateInfo.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                return true;
            }
            case DOWNLOAD_RESULT_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                this.onDownloadResult(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            default: {
                // Other codes go to Binder, which handles its own system codes and returns false
                // for unknown ones.
                return super.onTransact(code, data, reply, arg);
            }
        }
    }
}

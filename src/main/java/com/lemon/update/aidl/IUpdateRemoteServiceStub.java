/*
 * Receives IUpdateRemoteService transactions in the update service's process. A subclass
 * implements the four methods, and onTransact verifies the interface token, unpacks the arguments
 * in the order IUpdateRemoteServiceProxy wrote them, calls the method and replies with no
 * exception. Clients get an IUpdateRemoteService from a binder through asInterface.
 */
package com.lemon.update.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lemon.update.protocol.UpdateInfo;

/**
 * Binder stub dispatching incoming transactions to a local IUpdateRemoteService.
 */
public abstract class IUpdateRemoteServiceStub extends Binder implements IUpdateRemoteService {

    private static final String DESCRIPTOR = "com.lemon.update.aidl.IUpdateRemoteService";

    /**
     * Values must match what the proxy sends; it reads them from here, starting at
     * FIRST_CALL_TRANSACTION.
     */
    static final int CHECK_UPATE_TRANSACTION = FIRST_CALL_TRANSACTION;

    static final int START_DOWNLOAD_TRANSACTION = FIRST_CALL_TRANSACTION + 1;

    static final int CANCEL_TRANSACTION = FIRST_CALL_TRANSACTION + 2;

    static final int INSTALL_TRANSACTION = FIRST_CALL_TRANSACTION + 3;

    public IUpdateRemoteServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static IUpdateRemoteService asInterface(IBinder obj) {
        if(obj == null) {
            return null;
        } else {
            IInterface iObj = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields this object for direct calls; one from another
            // process gets a proxy; null gives null.
            return ((iObj != null) && (iObj instanceof IUpdateRemoteService)) ? (IUpdateRemoteService) iObj : new IUpdateRemoteServiceProxy(obj);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int arg) throws RemoteException {
        switch(code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case CHECK_UPATE_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                // The callback binder is wrapped by IUpdateCallbackStub.asInterface, so calls on
                // it go back to the client's process, or straight to the object when the client is
                // local.
                this.checkUpdate(IUpdateCallbackStub.asInterface(data.readStrongBinder()),
                        data.readInt() != 0 ? (UpdateParams) UpdateParams.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            case START_DOWNLOAD_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read left to right, UpdateInfo then UpdateParams, each only when
                // its flag is non-zero.
                this.startDownload(data.readInt() != 0 ? (UpdateInfo) UpdateInfo.CREATOR.createFromParcel(data) : null,
                        data.readInt() != 0 ? (UpdateParams) UpdateParams.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            case CANCEL_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                this.cancel();
                reply.writeNoException();
                return true;
            }
            case INSTALL_TRANSACTION: {
                data.enforceInterface(DESCRIPTOR);
                this.install();
                reply.writeNoException();
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, arg);
            }
        }
    }
}

/*
 * Parcelable creator that rebuilds CheckUpdateProtocol objects through their Parcel constructor
 * and allocates arrays of the requested size.
 */
package com.lemon.update.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class CheckUpdateProtocolCreator implements Parcelable.Creator {
    @Override
    public CheckUpdateProtocol createFromParcel(Parcel source) {
        return new CheckUpdateProtocol(source);
    }

    @Override
    public CheckUpdateProtocol[] newArray(int size) {
        return new CheckUpdateProtocol[size];
    }

}

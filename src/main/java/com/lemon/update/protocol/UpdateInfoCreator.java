/*
 * Parcelable creator for UpdateInfo: createFromParcel delegates to the Parcel constructor, and
 * newArray allocates an array of the given size.
 */
package com.lemon.update.protocol;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateInfoCreator implements Parcelable.Creator {
    @Override
    public UpdateInfo createFromParcel(Parcel source) {
        return new UpdateInfo(source);
    }

    @Override
    public UpdateInfo[] newArray(int size) {
        return new UpdateInfo[size];
    }
}

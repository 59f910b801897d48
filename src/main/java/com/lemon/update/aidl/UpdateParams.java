/*
 * Parcelable form of LocalUpdateService.UpdateParams, so update settings can cross a Binder call
 * such as those in IUpdateRemoteService. The public constructor copies the five fields from a
 * plain instance, and writeToParcel and readFromParcel handle them in one fixed order.
 */
package com.lemon.update.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.lemon.update.LocalUpdateService;
import com.lemon.update.protocol.CheckUpdateProtocol;

public class UpdateParams extends LocalUpdateService.UpdateParams implements Parcelable {

    public UpdateParams(LocalUpdateService.UpdateParams doUpdateParams) {
        // Only the reference is copied, so both objects share the same protocol instance.
        this.checkUpdateProtocol = doUpdateParams.checkUpdateProtocol;
        this.updateDelayMs = doUpdateParams.updateDelayMs;
        this.updateDurationMs = doUpdateParams.updateDurationMs;
        this.downloadInstallerOnlyOnWifi = doUpdateParams.downloadInstallerOnlyOnWifi;
        this.notificationIcon = doUpdateParams.notificationIcon;
    }

    public static final Parcelable.Creator<UpdateParams> CREATOR = new Parcelable.Creator<UpdateParams>() {

        @Override
        public UpdateParams createFromParcel(Parcel source) {
            return new UpdateParams(source);
        }

        @Override
        public UpdateParams[] newArray(int size) {
            return new UpdateParams[size];
        }
    };

    private UpdateParams(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    public void readFromParcel(Parcel in) {
        checkUpdateProtocol = CheckUpdateProtocol.CREATOR.createFromParcel(in);
        updateDelayMs = in.readLong();
        updateDurationMs = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false, as writeToParcel writes it.
        downloadInstallerOnlyOnWifi = in.readByte() != 0;
        notificationIcon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match readFromParcel exactly, and checkUpdateProtocol must be
        // non-null to be written.
        checkUpdateProtocol.writeToParcel(dest, flags);
        dest.writeLong(updateDelayMs);
        dest.writeLong(updateDurationMs);
        dest.writeByte((byte) (downloadInstallerOnlyOnWifi ? 1 : 0));
        dest.writeInt(notificationIcon);
    }
}

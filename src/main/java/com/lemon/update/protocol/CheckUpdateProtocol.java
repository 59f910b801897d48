package com.lemon.update.protocol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Request body of the update check. Gson writes it as JSON, so the field names are the JSON keys.
 */
public class CheckUpdateProtocol implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<CheckUpdateProtocol> CREATOR = new CheckUpdateProtocolCreator();

    public String appName;

    public String packageName;

    public String versionName;

    public int versionCode;

    public String source;

    public String uuid;

    public String language;

    public String rom;

    public String romVersion;

    public String netType;

    public String netSubtype;

    /**
     * days elapsed since the first update check on this device
     */
    public long installedDays;

    public CheckUpdateProtocol() {
    }

    CheckUpdateProtocol(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        source = in.readString();
        uuid = in.readString();
        language = in.readString();
        rom = in.readString();
        romVersion = in.readString();
        netType = in.readString();
        netSubtype = in.readString();
        installedDays = in.readLong();
    }

    /**
     * The server needs the app, its package, its version and the device uuid to answer.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(source);
        dest.writeString(uuid);
        dest.writeString(language);
        dest.writeString(rom);
        dest.writeString(romVersion);
        dest.writeString(netType);
        dest.writeString(netSubtype);
        dest.writeLong(installedDays);
    }
}

package com.lemon.update.protocol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Reply of the update check, read by Gson from the reply JSON (the field names are the JSON keys) and
 * stored as JSON in the self update result.
 */
public class UpdateInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<UpdateInfo> CREATOR = new UpdateInfoCreator();

    /**
     * How hard the new version is pushed; the order matters, callers compare priorities.
     */
    public enum SelfUpdatePriority {
        NORMAL, STRONG, EXTREME
    }

    private boolean hasNewVersion;

    private String version;

    private String downloadUrl;

    private String md5;

    private String updateTitle;

    private String updateSubTitle;

    private String updateLog;

    private SelfUpdatePriority priority;

    public UpdateInfo() {
    }

    UpdateInfo(Parcel in) {
        hasNewVersion = in.readByte() != 0;
        version = in.readString();
        downloadUrl = in.readString();
        md5 = in.readString();
        updateTitle = in.readString();
        updateSubTitle = in.readString();
        updateLog = in.readString();
        String priorityName = in.readString();
        priority = priorityName == null ? null : SelfUpdatePriority.valueOf(priorityName);
    }

    /**
     * A reply without a new version is valid as it is; one with a new version needs what the
     * download and the dialogs use.
     */
    public boolean isValid() {
        if (!hasNewVersion) {
            return true;
        }
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(downloadUrl)
                && !TextUtils.isEmpty(md5) && priority != null;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateSubTitle() {
        return updateSubTitle;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public SelfUpdatePriority getPriority() {
        return priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasNewVersion ? 1 : 0));
        dest.writeString(version);
        dest.writeString(downloadUrl);
        dest.writeString(md5);
        dest.writeString(updateTitle);
        dest.writeString(updateSubTitle);
        dest.writeString(updateLog);
        dest.writeString(priority == null ? null : priority.name());
    }
}

/*
 * Pairs the UpdateInfo of an update with its installer path; SerializedName fixes the JSON keys
 * used when UpdateManager stores it.
 */
package com.lemon.update.toolkit;

import com.google.gson.annotations.SerializedName;
import com.lemon.update.protocol.UpdateInfo;

import java.io.Serializable;

public class SelfUpdateResult implements Serializable {
    @SerializedName("updateInfo")
    public UpdateInfo updateInfo;
    @SerializedName("installerPath")
    public String installerPath;

    public SelfUpdateResult(UpdateInfo info, String apkPath) {
        this.updateInfo = info;
        this.installerPath = apkPath;
    }
}

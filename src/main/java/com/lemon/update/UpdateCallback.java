/*
 * Receives the result of UpdateManager.checkUpdate: valid parsed update info, or failure.
 */
package com.lemon.update;

import com.lemon.update.protocol.UpdateInfo;

public interface UpdateCallback {

    public void onUpdateAvailable(UpdateInfo updateInfo);

    public void onCheckFailed();

}

/*
 * Cancel handler for the install prompt: records the offered version as ignored, which holds back
 * notifications for it, then resets the client.
 */
package com.lemon.update.toolkit;

import android.content.DialogInterface;

class UpdateClientCancelListener implements DialogInterface.OnCancelListener {
    final UpdateClient client;

    UpdateClientCancelListener(UpdateClient client) {
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        UpdateManager.recordVersion(client.service.getUpdateInfo()
                .getVersion());
        client.reset();
    }

}

/*
 * Handles the prompt's cancel button: it dismisses the dialog, records the offered version and the
 * current time as ignored, and resets the client.
 */
package com.lemon.update.toolkit;

import android.content.DialogInterface;

class UpdateClientNegativeListener implements DialogInterface.OnClickListener {
    final UpdateClient client;

    UpdateClientNegativeListener(UpdateClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager.recordVersion(client.service
                .getUpdateInfo().getVersion());
        client.reset();
    }
}

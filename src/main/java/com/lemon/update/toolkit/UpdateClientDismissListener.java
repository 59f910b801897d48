/*
 * Cancel handler for the download progress dialog: cancelling mid-download resets the client,
 * closing dialogs and unbinding the service.
 */
package com.lemon.update.toolkit;

import android.content.DialogInterface;

class UpdateClientDismissListener implements DialogInterface.OnCancelListener {
    final UpdateClient client;

    UpdateClientDismissListener(UpdateClient client) {
        this.client = client;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        client.reset();
    }
}

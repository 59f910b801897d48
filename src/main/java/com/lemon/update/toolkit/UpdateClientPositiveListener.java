/*
 * Handles the prompt's download button: step becomes DOWNLOAD_AND_INSTALL before the download
 * starts, so the client accepts the progress and ready callbacks.
 */
package com.lemon.update.toolkit;

import android.content.DialogInterface;

class UpdateClientPositiveListener implements DialogInterface.OnClickListener {

    final UpdateClient client;

    UpdateClientPositiveListener(UpdateClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        client.step = UpdateClient.Step.DOWNLOAD_AND_INSTALL;
        client.service.downloadInstaller();
    }

}

/*
 * Runs an interactive self-update flow as a LocalUpdateService listener, turning the service's
 * callbacks into dialogs and toasts. The step field gates each callback, so only the one expected
 * at the current stage acts: GET_UPDATE_INFO takes the check result, ASK_INSTALL waits on the
 * prompt, and DOWNLOAD_AND_INSTALL takes progress, completion and cancel. The dialog listener
 * classes read service and set step directly. Each path ends in reset, which detaches from the
 * service, closes dialogs, sets STOP and drops the context.
 */
package com.lemon.update.toolkit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.widget.Toast;

import com.lemon.update.LocalUpdateService;
import com.lemon.update.R;
import com.lemon.update.UpdateListener;
import com.lemon.update.protocol.UpdateInfo;

public class UpdateClient implements UpdateListener {
    private Context context;
    /**
     * Package-private so the prompt listeners can reach it; reset clears it.
     */
    LocalUpdateService service;

    enum Step {
        GET_UPDATE_INFO, ASK_INSTALL, DOWNLOAD_AND_INSTALL, STOP
    }

    /**
     * When this is STOP, which reset sets, every callback does nothing.
     */
    Step step;

    private ServiceConnection serviceConnection;

    private ProgressDialog progressDialog;
    private ProgressDialog waitDialog;
    private UpdateInfo updateInfo;

    /**
     * Reuses a showing dialog; otherwise, while a context remains, builds a horizontal one with a
     * maximum of 100, so a value of 40 shows as 40 of 100. Cancelling it resets the client.
     */
    private void updateDownloadProgress(int value) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(value);
        } else if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(R.string.upgrade_download_new_version));
            progressDialog
                    .setMessage(context.getString(R.string.upgrade_downloading_new_version));
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(value);
            progressDialog
                    .setOnCancelListener(new UpdateClientDismissListener(this));
            progressDialog.show();
        }
    }

    private void showInstallPrompt(UpdateInfo updateInfo) {
        if (context != null) {
            // Moving to ASK_INSTALL first makes later update-info callbacks be ignored while the
            // prompt is open.
            step = Step.ASK_INSTALL;
            new AlertDialog.Builder(context)
                    .setTitle(updateInfo.getUpdateTitle())
                    .setMessage(updateInfo.getUpdateLog())
                    .setIcon(context.getApplicationInfo().icon)
                    .setPositiveButton(R.string.upgrade_force_download_yes,
                            new UpdateClientPositiveListener(this))
                    .setNegativeButton(R.string.cancel,
                            new UpdateClientNegativeListener(this))
                    .setOnCancelListener(new UpdateClientCancelListener(this))
                    .show();
        }
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    private void showAlreadyNewest() {
        if (context != null) {
            Toast.makeText(context,
                    context.getString(R.string.upgrade_already_newest),
                    Toast.LENGTH_LONG).show();
            reset();
        }
    }

    private void showCheckFailed() {
        if (context != null) {
            Toast.makeText(context,
                    context.getString(R.string.upgrade_checkupdate_failed),
                    Toast.LENGTH_LONG).show();
            reset();
        }
    }

    private void showDownloadFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (context != null) {
            Toast.makeText(context,
                    context.getString(R.string.upgrade_download_failed),
                    Toast.LENGTH_LONG).show();
            reset();
        }
    }

    @Override
    public void onNoUpdate() {
        if (step == Step.GET_UPDATE_INFO) {
            dismissWaitDialog();
            showCheckFailed();
            // Repeated so state is cleared even when the context is null and the toast helper
            // skipped its own reset.
            reset();
        }
    }

    @Override
    public void onProgress(int progress) {
        if (step == Step.DOWNLOAD_AND_INSTALL) {
            dismissWaitDialog();
            updateDownloadProgress(progress);
        }
    }

    @Override
    public void onUpdateAvailable(UpdateInfo info) {
        // Stored whatever the step, even when the rest of the callback is skipped.
        updateInfo = info;
        if (step == Step.GET_UPDATE_INFO) {
            dismissWaitDialog();
            // A prompt needs info that is non-null, valid and newer; any other case, null
            // included, ends with the already-newest toast.
            if (info != null && info.isValid() && info.hasNewVersion()) {
                showInstallPrompt(info);
            } else {
                showAlreadyNewest();
                reset();
            }
        }
    }

    @Override
    public void onUpdateReady(UpdateInfo updateInfo, String path) {
        if (step == Step.DOWNLOAD_AND_INSTALL) {
            dismissWaitDialog();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
            if (context != null) {
                // The service performs the install, then reset unbinds from it.
                service.installApk();
                reset();
            }
        }
    }

    @Override
    public void onCancelStateChanged(boolean isCancel) {
        // The flag's value is not read: any call during download ends with the failure toast and a
        // reset.
        if (step == Step.DOWNLOAD_AND_INSTALL) {
            dismissWaitDialog();
            showDownloadFailed();
        }
    }

    /**
     * Every part checks for null first, so a repeated call only reapplies STOP and the null
     * context.
     */
    public void reset() {
        if (service != null) {
            service.removeListener(this);
            // Unbinding needs both a connection and a context, but the references are dropped
            // either way.
            if (serviceConnection != null) {
                if (context != null) {
                    context.unbindService(serviceConnection);
                }
            }
            serviceConnection = null;
            service = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        step = Step.STOP;
        // Without a context, the toast helpers and updateDownloadProgress skip their UI work.
        context = null;
    }
}

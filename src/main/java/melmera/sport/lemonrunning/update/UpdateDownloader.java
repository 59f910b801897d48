/*
 * Downloads the installer through the update service on behalf of an UpdateNotification.
 * startDownload binds with fresh params that allow downloading off Wi-Fi and sets the state to
 * DOWNLOADING. DownloadServiceConnection then registers this downloader and starts a check. A true
 * cancel state starts downloadInstaller, progress goes to ProgressDialog2, and onUpdateReady
 * writes the installer path back onto the notification. Each end state passes through
 * onStateChanged to unbind, and stopped lets the notification restart a failed download.
 */
package melmera.sport.lemonrunning.update;

import android.content.ServiceConnection;

import com.lemon.update.LocalUpdateService;
import com.lemon.update.LocalUpdateService.UpdateParams;
import com.lemon.update.UpdateListener;
import com.lemon.update.protocol.UpdateInfo;
import com.lemon.update.toolkit.UpdateManager;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;

class UpdateDownloader implements UpdateListener
{
    LocalUpdateService service;

    /**
     * True after a failure or no update, false after a start; success leaves it false, so the
     * notification does not start again.
     */
    private boolean stopped;

    private int progress;

    private ServiceConnection connection;

    private DownloadState state;

    final UpdateNotification notification;

    public UpdateDownloader(UpdateNotification holder)
    {
        notification = holder;
    }

    @Override
    public void onNoUpdate()
    {
        stopped = true;
        state = DownloadState.FAILED;
        onStateChanged();
    }

    @Override
    public void onProgress(int paramInt)
    {
        // 计算进度
        this.progress = paramInt;
        ProgressDialog2.updateProgress(paramInt);
    }

    @Override
    public void onUpdateAvailable(UpdateInfo paramUpdateInfo)
    {
    }

    @Override
    public void onUpdateReady(UpdateInfo paramUpdateInfo, String installerPath)
    {
        // 新版本下载完毕
        notification.updateResult.installerPath = installerPath;
        // Later installOrDownload calls install this file, and showDialog marks the dialog as
        // done.
        notification.hasInstaller = true;

        state = DownloadState.SUCCESS;
        onStateChanged();

        ProgressDialog2.markDone();
    }

    @Override
    public void onCancelStateChanged(boolean paramBoolean)
    {
        // True continues to the installer download; false ends as FAILED.
        if (paramBoolean)
        {
            service.downloadInstaller();
        }
        else
        {
            stopped = true;
            this.state = DownloadState.FAILED;
            onStateChanged();
        }
    }

    public void startDownload()
    {
        if (connection == null)
        {
            connection = new DownloadServiceConnection(this);
        }

        UpdateParams params = LemonApplication.getInstance()
                .createUpdateParams();
        // Overrides the application's params so the download runs on any network.
        params.downloadInstallerOnlyOnWifi = false;
        // Bound through the application, so the binding can be let go of after the screen has closed.
        UpdateManager.bindUpdateService(
                notification.activity.getApplicationContext(), connection, params);
        stopped = false;
        state = DownloadState.DOWNLOADING;
        // Does not release anything here, because the state is DOWNLOADING and service stays null
        // until the connection arrives.
        onStateChanged();
    }

    public boolean isStopped()
    {
        return stopped;
    }

    /**
     * A download that has ended (success, failure or no update) lets go of the service, as UpdateChecker does.
     */
    public void onStateChanged()
    {
        // The null check skips unbinding when the service never connected or was already released.
        if (state != DownloadState.DOWNLOADING && service != null)
        {
            service.removeListener(this);
            notification.activity.getApplicationContext().unbindService(connection);
            service = null;
        }
    }
}

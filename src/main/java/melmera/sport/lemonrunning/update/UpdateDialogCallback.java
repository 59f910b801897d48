/*
 * Progress-dialog callback: confirm starts or resumes the download, and retry goes to
 * installOrDownload, which first tries an existing installer before downloading.
 */
package melmera.sport.lemonrunning.update;

import melmera.sport.lemonrunning.ui.dialog.ProgressCallback;

class UpdateDialogCallback implements ProgressCallback
{
    final UpdateNotification notification;

    UpdateDialogCallback(UpdateNotification holder)
    {
        notification = holder;
    }

    @Override
    public void onConfirm()
    {
        // 确认下载
        notification.startDownload();
    }

    @Override
    public void onRetry()
    {
        notification.installOrDownload();
    }
}

/*
 * Presents a found update in an activity and drives the install or download. checkUpdate chooses
 * by priority and by whether an installer file exists. EXTREME always shows a forced progress
 * dialog. With an installer, NORMAL shows a confirm dialog once per version and STRONG shows it
 * every time. The confirm click opens the progress dialog, whose callbacks start or resume a
 * single, lazily created UpdateDownloader that writes back installerPath and hasInstaller when it
 * finishes.
 */
package melmera.sport.lemonrunning.update;

import android.app.Activity;
import android.text.TextUtils;

import com.lemon.update.UpdatePreferences;
import com.lemon.update.protocol.UpdateInfo.SelfUpdatePriority;
import com.lemon.update.toolkit.InstallUtils;
import com.lemon.update.toolkit.SelfUpdateResult;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;

public class UpdateNotification
{
    /**
     * current activity
     */
    Activity activity;
    /**
     * The updateResult
     */
    SelfUpdateResult updateResult;
    /**
     * True once an installer path is known: from the result at construction, or set later by
     * UpdateDownloader.
     */
    boolean hasInstaller;
    /**
     * The updateloader
     */
    private UpdateDownloader downloader;
    
    public UpdateNotification(Activity mContext, SelfUpdateResult mupdateResult)
    {
        this.activity = mContext;
        this.updateResult = mupdateResult;
        // updateResult must be non-null.
        this.hasInstaller = !TextUtils.isEmpty(updateResult.installerPath);
    }
    
    final void showDialog(boolean forceUpdate)
    {
        ProgressDialog2.showProgress(activity, new UpdateDialogCallback(this),
                forceUpdate);
        // An installer already on disk shows the dialog as finished.
        if (hasInstaller)
        {
            ProgressDialog2.markDone();
        }
    }
    
    private void showConfirmDialog()
    {
        ProgressDialog2.showButtons(activity, new DialogClickListener(this),
                R.string.update_download, R.string.no, R.string.yes);
        
    }
    
    /**
     * The logic of downloader
     */
    final void installOrDownload()
    {
        // Tries to install only when an installer exists; if installApk returns false, it falls
        // through to downloading.
        if (!hasInstaller
                || !InstallUtils.installApk(activity,
                        updateResult.installerPath))
        {
            // Keeps one downloader per notification and restarts it only when stopped, so a
            // running download is never started twice.
            if (downloader == null)
            {
                downloader = new UpdateDownloader(this);
                downloader.startDownload();
           
            }
            else
            {
                if (downloader.isStopped())
                {
                    downloader.startDownload();
                }
            }
        }
       
    }
    
    final void startDownload()
    {
        if (downloader == null)
        {
            downloader = new UpdateDownloader(this);
            downloader.startDownload();
        }
        else
        {
            if (downloader.isStopped())
            {
                downloader.startDownload();
            }
        }
    }
    
    public void checkUpdate()
    {
        // Without an installer, only EXTREME shows a dialog; other priorities show nothing.
        if (!hasInstaller)
        {
            if (updateResult.updateInfo.getPriority() == SelfUpdatePriority.EXTREME)
            {
                showDialog(true);
            }
        }
        else
        {
            switch (updateResult.updateInfo.getPriority())
            {
                case NORMAL:
                    // Example: stored "2.1" with current version "2.1" returns with no dialog;
                    // stored "2.0" falls through, stores "2.1" and shows the dialog.
                    String value = UpdatePreferences.getPrefString("NORMAL_UPDATE_KEY");
                    /**
                     * 为空或者版本号变化就显示更新
                     */
                    if (value.equals(updateResult.updateInfo.getVersion()))
                    {
                        return;
                    }
                    break;
                case STRONG:
                    // STRONG skips the version check, so it shows every time and also overwrites
                    // the stored version.
                    break;
                case EXTREME:
                    showDialog(true);
                    return;
                default:
                    // Any other priority shows nothing.
                    return;
            }
            /**
             * 记录key 确保此版本对话框只显示一次 ,确保版本号变化了会重新显示
             */
            UpdatePreferences.putPrefString("NORMAL_UPDATE_KEY",
                    updateResult.updateInfo.getVersion());
            showConfirmDialog();
        }
    }
    
}

/*
 * Connection that UpdateDownloader binds with. On connect it stores the service on the downloader,
 * registers the downloader as the listener and starts an update check, whose callbacks then drive
 * the download. On disconnect it clears the stored service, so the downloader's onStateChanged
 * skips unbinding.
 */
package melmera.sport.lemonrunning.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lemon.update.LocalBinder;

class DownloadServiceConnection implements ServiceConnection
{

    final UpdateDownloader owner;

    DownloadServiceConnection(UpdateDownloader downloader)
    {
        this.owner = downloader;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
            IBinder binder)
    {
        LocalBinder localBinder = (LocalBinder) binder;
        owner.service = localBinder.getService();
        owner.service.setListener(owner);
        // 开始检测更新
        owner.service.checkUpdateNow();
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName)
    {
        owner.service = null;
    }

}

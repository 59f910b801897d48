/*
 * Connection used by UpdateChecker.bindService. When the binder is a LocalBinder, it stores the
 * service on the checker, registers the checker as the listener and starts a check whose callbacks
 * later unbind. Any other binder is ignored. Disconnect clears the stored service, so unbind then
 * skips it.
 */
package melmera.sport.lemonrunning.update;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lemon.update.LocalBinder;

class UpdateServiceConnection implements ServiceConnection
{
    final UpdateChecker checker;

    UpdateServiceConnection(UpdateChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
            IBinder binder)
    {
        // 获得service
        if (binder instanceof LocalBinder)
        {
            LocalBinder localBinder = (LocalBinder) binder;
            checker.service = localBinder.getService();

            // 设置监听器
            checker.service.setListener(checker);

            // 开始检测更新
            checker.service.checkUpdateNow();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName)
    {

        checker.service = null;
    }

}

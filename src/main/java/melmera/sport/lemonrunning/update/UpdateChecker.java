/*
 * Runs a background update check and hands a finished result to a listener. resumeCheck delivers a
 * stored result at once when a preference flag records an EXTREME update; otherwise it posts a
 * CheckRunnable that calls bindService after 10 seconds. UpdateServiceConnection then fills in
 * service, registers this checker as the listener and starts the check. The service's callbacks
 * end in unbind, which removes the listener, unbinds and drops the connection, so the next bind
 * creates a new one.
 */
package melmera.sport.lemonrunning.update;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.lemon.update.LocalUpdateService;
import com.lemon.update.UpdatePreferences;
import com.lemon.update.UpdateListener;
import com.lemon.update.protocol.UpdateInfo;
import com.lemon.update.protocol.UpdateInfo.SelfUpdatePriority;
import com.lemon.update.toolkit.SelfUpdateResult;
import com.lemon.update.toolkit.UpdateManager;

import java.lang.ref.WeakReference;

import melmera.sport.lemonrunning.LemonApplication;

public class UpdateChecker implements UpdateListener
{
    /**
     * Set and cleared by UpdateServiceConnection; non-null means bound with this checker
     * registered as the listener.
     */
    LocalUpdateService service;

    /**
     * Held weakly, so the checker does not keep the listener alive; if it has been collected,
     * results are dropped silently.
     */
    private WeakReference<UpdateResultListener> resultListener;

    public UpdateChecker(UpdateResultListener listener)
    {
        this.resultListener = new WeakReference<UpdateResultListener>(listener);
    }

    private ServiceConnection serviceConnection;

    final void bindService()
    {
        Context context = LemonApplication.getAppContext();
        // The same connection is reused until unbind sets it to null.
        if (serviceConnection == null)
        {
            serviceConnection = new UpdateServiceConnection(this);
        }

        UpdateManager.bindUpdateService(context, serviceConnection,
                LemonApplication.getInstance().getUpdateParams());
    }

    @Override
    public void onNoUpdate()
    {
        /* 没有新版本 */
        unbind();
    }

    @Override
    public void onProgress(int paramInt)
    {
    }

    @Override
    public void onUpdateAvailable(UpdateInfo paramUpdateInfo)
    {
        /* 发现可更新版本 */
        if (!paramUpdateInfo.hasNewVersion())
        {
            // When a new version exists, the checker stays bound and waits for onUpdateReady or
            // onCancelStateChanged to finish.
            unbind();
        }
    }

    @Override
    public void onUpdateReady(UpdateInfo paramUpdateInfo, String finishPath)
    {
        /* 新版本下载完毕 */
        deliverResult((new SelfUpdateResult(paramUpdateInfo, finishPath)));
        // Stores the flag after delivering the result, so the next resumeCheck delivers at once
        // instead of checking again.
        if(paramUpdateInfo.getPriority() == SelfUpdatePriority.EXTREME)
        {
            UpdatePreferences.putPrefString("NEED_EXTREME_UPDATE_KEY", String.valueOf(1000));
        }
        unbind();
    }

    void deliverResult(final SelfUpdateResult result)
    {
        UpdateResultListener tempListener = resultListener.get();
        if (tempListener != null)
        {
            tempListener.onUpdateResult(result);
        }
    }

    @Override
    public void onCancelStateChanged(boolean paramBoolean)
    {
        if (paramBoolean)
        {
            // A true state means a result is already available from UpdateManager; it is delivered
            // and the EXTREME flag is recorded, as in onUpdateReady.
            SelfUpdateResult result = UpdateManager.getSelfUpdateResult();
            deliverResult(result);
            
            if(result.updateInfo.getPriority() == SelfUpdatePriority.EXTREME)
            {
                UpdatePreferences.putPrefString("NEED_EXTREME_UPDATE_KEY", String.valueOf(1000));
            }
        }
        // Unbinds in both branches.
        unbind();
    }

    public void unbind()
    {
        Context context = LemonApplication.getAppContext();

        // If the service has not connected yet, or has already been released, this does nothing
        // and the connection stays set.
        if (service != null)
        {
            // 清除service监听器
            service.removeListener(this);

            if (serviceConnection != null && context != null)
            {
                context.unbindService(serviceConnection);
            }
            serviceConnection = null;
            service = null;
        }
    }

    public void resumeCheck()
    {
        //需要强制更新时直接回调已有结果，否则延迟10秒后检查
        String needExtremeUpdateValue = UpdatePreferences.getPrefString("NEED_EXTREME_UPDATE_KEY");
        // Compares against the same string that onUpdateReady and onCancelStateChanged store.
        if(String.valueOf(1000).equals(needExtremeUpdateValue))
        {
            deliverResult(UpdateManager.getSelfUpdateResult());
        }
        else
        {
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs the bind on the main thread after 10000 ms.
            handler.postDelayed(new CheckRunnable(this), 10000L);
        }
    }

}

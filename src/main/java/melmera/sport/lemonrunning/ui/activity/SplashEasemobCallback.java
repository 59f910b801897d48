/*
 * Finishes the splash login after the server has accepted it by handling the result of the chat
 * login. Both outcomes do nothing when the splash activity is finishing; otherwise they dismiss
 * the tip dialog. On failure a toast is posted to the UI thread. On success the user's id, token,
 * height and weight are stored, SyncRecordService is started, and the user is routed to
 * RegistNextActivity or MainActivity.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.EMCallBack;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.LoginWXBeen;
import melmera.sport.lemonrunning.pedometer.service.SyncRecordService;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.util.ActivityNavigator;
import melmera.sport.lemonrunning.util.SettingsStore;

class SplashEasemobCallback implements EMCallBack {

    final SplashLoginListener listener;
    final LoginWXBeen response;

    SplashEasemobCallback(SplashLoginListener listener, LoginWXBeen response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void onError(int code, String error) {
        if (!listener.activity.isFinishing()) {
            IconTipDialog.dismissCurrent();
            // The toast is posted through runOnUiThread, while the dialog dismiss above is called
            // directly on the callback's thread.
            listener.activity.runOnUiThread(new SplashLoginFailRunnable(this));
        }
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onSuccess() {
        if (!listener.activity.isFinishing()) {
            IconTipDialog.dismissCurrent();
            UserPrefs.getInstance().setUserIdAndToken(response.data.user_id, response.data.token);
            UserPrefs.getInstance().setBodyHeight(response.data.height);
            UserPrefs.getInstance().setBodyWeight(response.data.weight);
            // The unsynced flag is written before SyncRecordService is started.
            UserPrefs.getInstance().setSynced(false);
            listener.activity.startService(new Intent(listener.activity, SyncRecordService.class));
            // When is_register is set, the response's name and avatar go to RegistNextActivity as
            // extras, and the chat conversation and contact steps below are skipped.
            if (response.data.is_register) {
                Bundle bundle = new Bundle();
                bundle.putString("name", response.data.name);
                bundle.putString("avatar", response.data.avatar);
                ActivityNavigator.getInstance().navigate(listener.activity, RegistNextActivity.class, bundle, false);
            } else {
                // Only this branch loads chat conversations, syncs contacts and sets sp_main_help
                // to false. Its navigate call also passes true where the registration branch
                // passes false.
                EaseChatManager.getInstance().loadConversations();
                EaseChatManager.getInstance().syncContacts();
                SettingsStore.getInstance().putBoolean("sp_main_help", false);
                ActivityNavigator.getInstance().navigate(listener.activity, MainActivity.class, null, true);
            }
        }
    }
}

/*
 * Second stage of login, after the server has accepted the credentials: this callback receives the
 * chat service's login result. On error it posts a dismiss-and-toast step to the UI thread. On
 * success it stores the user id, token, height and weight, starts record syncing, loads chat data,
 * requests the latest room and opens SplashActivity. Both paths do nothing once the login activity
 * is finishing.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.content.Intent;

import com.hyphenate.EMCallBack;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RoomDetailLastRequest;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.RegistBeen;
import melmera.sport.lemonrunning.model.RoomDetailLastBean;
import melmera.sport.lemonrunning.pedometer.service.SyncRecordService;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.util.Logger;
import melmera.sport.lemonrunning.util.SettingsStore;

class ChatLoginCallback implements EMCallBack {

    /**
     * Gives access to the login activity, whose context and requestQueue the success path uses.
     */
    final LoginResponseListener outerListener;
    final RegistBeen registBeen;

    ChatLoginCallback(LoginResponseListener outerListener, RegistBeen registBeen) {
        this.outerListener = outerListener;
        this.registBeen = registBeen;
    }

    @Override
    public void onError(int code, String message) {
        // runOnUiThread makes the dialog and toast work run on the UI thread, whichever thread
        // delivers this callback.
        if (!outerListener.loginActivity.isFinishing()) {
            outerListener.loginActivity.runOnUiThread(new ErrorDialogRunnable(this));
        }
    }

    @Override public void onProgress(int i, String s) {}

    @Override public void onSuccess() {
        if (!outerListener.loginActivity.isFinishing()) {

            IconTipDialog.dismissCurrent();

            UserPrefs.getInstance().setUserIdAndToken(registBeen.data.user_id, registBeen.data.token);
            UserPrefs.getInstance().setBodyHeight(registBeen.data.height);
            UserPrefs.getInstance().setBodyWeight(registBeen.data.weight);
            // The synced flag is reset before SyncRecordService is started just below.
            UserPrefs.getInstance().setSynced(false);

            Intent intent1 = new Intent(outerListener.loginActivity, SyncRecordService.class);
            outerListener.loginActivity.startService(intent1);

            Logger.log(registBeen.data.user_id + "---------");
            // request easemob data
            EaseChatManager.getInstance().loadConversations();
            EaseChatManager.getInstance().syncContacts();

            RoomDetailLastRequest request = new RoomDetailLastRequest();
            // The request is tagged "MainActivity" and runs on the activity's requestQueue.
            RequestManager.getInstance()
                    .executeRequest("MainActivity", request, RoomDetailLastBean.class, new RoomDetailLastListener(this), outerListener.loginActivity.requestQueue);

            SettingsStore.getInstance().putBoolean("sp_main_help", false);
            // Startup splash
            Intent intent2 = new Intent(outerListener.loginActivity, SplashActivity.class);
            // SplashActivity's onNewIntent reads this extra and goes on to MainActivity when it
            // equals intent_start_type_login.
            intent2.putExtra("intent_start_type", "intent_start_type_login");
            outerListener.loginActivity.startActivity(intent2);
        }
    }
}

/*
 * Chat-service login callback used after a password reset succeeds. It shares the retryCount of
 * the RegistPresenter reached through the response handler, retries the login up to twice before
 * calling onReset(), and on success advances the view and stores the user id and token.
 */
package melmera.sport.lemonrunning.presenter;

import com.hyphenate.EMCallBack;

import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.RegistBeen;

class EaseChatLoginCallback implements EMCallBack {
    private final ResetPasswordResponseHandler owner;
    private final RegistBeen been;

    EaseChatLoginCallback(ResetPasswordResponseHandler owner, RegistBeen jsonObject) {
        this.owner = owner;
        this.been = jsonObject;
    }

    @Override
    public void onError(int i, String s) {
        if (owner.owner.view.isEnabled()) {
            return;
        }
        // ResetPasswordResponseHandler sets retryCount to 0 before the first login, so counts 0
        // and 1 retry, giving at most three login attempts in all.
        if (owner.owner.retryCount < 2) {
            owner.owner.retryCount++;
            EaseChatManager.getInstance().login(been.data.user_id, been.data.easemob_password, this);
        } else {
            owner.owner.view.onReset();
        }
    }

    @Override
    public void onProgress(int i, String s) {

    }

    @Override
    public void onSuccess() {
        if (owner.owner.view.isEnabled()) {
            return;
        }
        owner.owner.view.onReset();
        owner.owner.view.onNext();
        UserPrefs.getInstance().setUserIdAndToken(been.data.user_id, been.data.token);
    }
}

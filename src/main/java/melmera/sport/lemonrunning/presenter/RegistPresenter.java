/*
 * Drives three account requests from values read off a SettingsView: registration, password reset
 * and requesting a security code. Each checks the field returned by onEmpty(), calls onCancel() on
 * the view, then queues a request through RequestManager with its own pair of handlers.
 * Registration and reset go on to a chat-service login whose retries are counted in retryCount.
 */
package melmera.sport.lemonrunning.presenter;

import android.text.TextUtils;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.RegistRequest;
import melmera.sport.lemonrunning.api.requestbody.ResetRequest;
import melmera.sport.lemonrunning.api.requestbody.SecurityCodeRequest;
import melmera.sport.lemonrunning.model.BaseBeen;
import melmera.sport.lemonrunning.model.RegistBeen;
import melmera.sport.lemonrunning.ui.callback.SettingsView;
import melmera.sport.lemonrunning.util.AccountValidator;

public class RegistPresenter {

    SettingsView view;
    /**
     * Shared by the login callbacks of both registration and reset; each successful server
     * response sets it to 0 before logging in.
     */
    int retryCount = 0;

    public RegistPresenter(SettingsView view) {
        this.view = view;
    }

    public void resetPassword() {
        // Invalid input returns silently here, unlike regist(), which shows an error string.
        if (TextUtils.isEmpty(view.onEmpty())) {
            return;
        }
        if (!AccountValidator.isValidPhone(view.onEmpty())) {
            return;
        }
        view.onCancel();
        ResetRequest request = new ResetRequest(view.onEmpty(), view.getPhone(), view.onSyncFinished());
        RequestManager.getInstance().executeRequest("ForgetPasswordActivity", request,
                RegistBeen.class,
                new ResetPasswordResponseHandler(this), new ResetPasswordErrorHandler(this));
    }

    public void requestSecurityCode(boolean isRegist) {
        if (TextUtils.isEmpty(view.onEmpty())) {
            return;
        }
        // Unlike the other two requests, this one gets no phone-format check before it is sent.
        view.onCancel();
        SecurityCodeRequest request = new SecurityCodeRequest(view.onEmpty(), isRegist);
        RequestManager.getInstance().executeRequest("RegistActivity", request, BaseBeen.class,
                new SecurityCodeResponseHandler(this), new SecurityCodeErrorHandler(this));
    }

    public void regist() {
        if (TextUtils.isEmpty(view.onEmpty()) || !AccountValidator.isValidPhone(view.onEmpty())) {
            view.setSelectedIndex(R.string.error_phone_format);
            return;
        }
        view.onCancel();
        RegistRequest request = new RegistRequest(view.onEmpty(), view.getPhone(), view
                .onSyncFinished());
        RequestManager.getInstance().executeRequest("RegistActivity", request, RegistBeen.class,
                new RegistResponseHandler(this), new RegistErrorHandler(this));
    }
}

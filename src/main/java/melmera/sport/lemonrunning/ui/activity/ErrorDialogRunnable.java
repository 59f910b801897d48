/*
 * Runs on the UI thread after a failed chat login: it dismisses the loading tip and shows the chat
 * error toast on the login activity.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class ErrorDialogRunnable implements Runnable {

    final ChatLoginCallback chatCallback;

    ErrorDialogRunnable(ChatLoginCallback chatLoginCallback) {
        this.chatCallback = chatLoginCallback;
    }

    @Override public void run() {
        IconTipDialog.dismissCurrent();
        ToastManager.getInstance().showToast(chatCallback.outerListener.loginActivity, R.string.string_chat_error, false);
    }
}

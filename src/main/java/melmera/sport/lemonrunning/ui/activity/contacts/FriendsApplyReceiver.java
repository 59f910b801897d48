/*
 * Reacts to the result of accepting a friend request. On success it closes the loading tip and
 * passes the user id to adapter.acceptApply. On failure it closes the tip and shows the
 * agree_failed toast.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

class FriendsApplyReceiver extends RunRoomListener {

    final MessageFriendsApplyActivity activity;

    FriendsApplyReceiver(MessageFriendsApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFriendsInvitationAgreed(String userId) {
        IconTipDialog.dismissCurrent();
        // userId arrives as a string, the same form that onClick passes to acceptInvitation.
        activity.adapter.acceptApply(userId);
    }

    @Override
    public void onFriendsAgreeInvitationFail() {
        IconTipDialog.dismissCurrent();
        ToastManager.getInstance().showToast(activity, R.string.agree_failed, false);
    }
}

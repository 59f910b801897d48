/*
 * Reacts to a contact agreement while another user's space is open. It sets isFriend, relabels the
 * action button with txt_send_msg and sets the title to txt_other_space.
 */
package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.receiver.RunRoomListener;
import melmera.sport.lemonrunning.R;

class OtherSpaceStateListener extends RunRoomListener {
    final OtherSpaceActivity activity;

    OtherSpaceStateListener(OtherSpaceActivity activitx) {
        activity = activitx;
    }

    @Override
    public void onFriendsContactAgreed() {
        activity.isFriend = true;
        activity.actionButton.setText(activity.getText(R.string.txt_send_msg));
        activity.titleView.setText(activity.getText(R.string.txt_other_space));
    }
}

package melmera.sport.lemonrunning.ui.activity;

import melmera.sport.lemonrunning.receiver.RunRoomListener;

class OtherSpaceStateListener extends RunRoomListener {
    final OtherSpaceActivity activity;

    OtherSpaceStateListener(OtherSpaceActivity activitx) {
        activity = activitx;
    }

    /**
     * Marks the user as a friend and swaps the button and title text to match.
     */
    @Override
    public void onFriendsContactAgreed() {
        activity.isFriend = true;
        activity.actionButton.setText(activity.getText(2131231197));
        activity.titleView.setText(activity.getText(2131231198));
    }
}

/*
 * Opens another user's space page when a filled slot in the room's player list is tapped. The slot
 * position is mapped to an index in the adapter's users.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.view.View;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.adapter.OnItemClickListener;
import melmera.sport.lemonrunning.util.ActivityNavigator;

class RunRoomDetailMemberClickListener implements OnItemClickListener {

    final RunRoomDetailActivity activity;

    RunRoomDetailMemberClickListener(RunRoomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // with fewer than five players the list is centred among five slots
        if (activity.playerAdapter.getUsers().size() >= 5 || position >= (5 - activity.playerAdapter.getUsers().size()) / 2 && position < (activity.playerAdapter.getUsers().size() + 5) / 2) {
            int selection = position;
            if (activity.playerAdapter.getUsers().size() < 5) {
                // Example: with 3 users the offset is (5-3)/2 = 1. Positions 1 to 3 pass the
                // check, since 1 <= position < (3+5)/2 = 4, and position 2 maps to users index 1.
                // Positions 0 and 4 are empty and ignored.
                selection = selection - (5 - activity.playerAdapter.getUsers().size()) / 2;
            }
            long userId = ((UserInfo) activity.playerAdapter.getUsers().get(selection)).getUser_id();
            // A tap on the current user's own slot does nothing. Any other id is passed as
            // intent_user_id.
            if (UserPrefs.getInstance().getUserId() != userId) {
                Bundle bundle = new Bundle();
                bundle.putLong("intent_user_id", userId);
                ActivityNavigator.getInstance().navigate(activity, OtherSpaceActivity.class, bundle, false);
            }
        }
    }
}

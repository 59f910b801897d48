/*
 * Opens the personal space of a user tapped in the add-friends results. The row position is looked
 * up in the owning activity's searchAdapter, and that user's id is handed to the navigator.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.ui.activity.OtherSpaceActivity;
import melmera.sport.lemonrunning.util.ActivityNavigator;

/**
 * 跳转到用户个人空间
 */
class AddFriendsItemClickListener implements AdapterView.OnItemClickListener {

    final MessageAddFriendsActivity activity;

    AddFriendsItemClickListener(MessageAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The id goes under the key intent_user_id, the same key the other screens in this package
        // use when opening OtherSpaceActivity.
        bundle.putLong("intent_user_id", ((UserInfo) activity.searchAdapter.getItem(position)).getUser_id());
        ActivityNavigator.getInstance().navigate(activity, OtherSpaceActivity.class, bundle, false);
    }
}

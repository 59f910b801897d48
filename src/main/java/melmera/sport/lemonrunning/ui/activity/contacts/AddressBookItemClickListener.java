/*
 * Opens the personal space of a tapped contact. The row position indexes the activity's
 * searchResults list, and that entry's user id goes to OtherSpaceActivity under intent_user_id.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.ui.activity.OtherSpaceActivity;
import melmera.sport.lemonrunning.util.ActivityNavigator;

/**
 * 列表item点击事件
 */
class AddressBookItemClickListener implements AdapterView.OnItemClickListener {

    final MessageAddressBookActivity activity;

    AddressBookItemClickListener(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position is used as-is on searchResults, so the list this listener is attached to
        // must show searchResults in the same order, with no header rows.
        bundle.putLong("intent_user_id", ((UserInfo) activity.searchResults.get(position)).getUser_id());
        ActivityNavigator.getInstance().navigate(activity, OtherSpaceActivity.class, bundle, false);
    }
}

/*
 * Returning true tells ExpandableListView that the click was handled, which skips its default
 * toggle; groups keep whatever expansion state the activity gives them.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 消费分组点击事件,分组不可折叠
 */
class AddressBookGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MessageAddressBookActivity activity;

    AddressBookGroupClickListener(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}

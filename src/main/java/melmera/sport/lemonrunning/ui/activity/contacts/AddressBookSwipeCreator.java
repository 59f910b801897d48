/*
 * Builds the swipe menus for the address-book list: each child row gets a single delete item, and
 * group rows get none.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuItem;

class AddressBookSwipeCreator implements melmera.sport.swipemenulistview.allen.expandablelistview.ExpandableMenuCreator {

    final MessageAddressBookActivity activity;

    AddressBookSwipeCreator(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void createChild(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        // The width is a fixed share of the screen width, truncated to whole pixels; on a
        // 1000-pixel-wide screen that is 1000 × 0.21388888 = 213.88888, which becomes 213.
        deleteItem.setWidth((int) (ScreenUtils.getScreenWidth(activity) * 0.21388888f));
        // Color.argb(204, 255, 18, 0) is a red-orange at 204/255 opacity, about 80 percent.
        deleteItem.setBackground(new ColorDrawable(Color.argb(204, 255, 18, 0)));
        deleteItem.setIcon(R.drawable.ic_delete_item);
        menu.addMenuItem(deleteItem);
    }

    @Override
    public void createGroup(SwipeMenu menu) {

    }
}

// Stands in for the swipe expandable list library's menu item click listener.
package melmera.sport.swipemenulistview.allen.expandablelistview;

import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu;

public interface OnMenuItemClickListener {
    /**
     * childPosition is -1 for a group row; index is the item's place in its menu. Returning false
     * closes the menu; true leaves it open.
     */
    boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
}

// Stands in for the swipe menu library's menu item click listener of SwipeMenuListView.
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

public interface OnMenuItemClickListener {
    /**
     * position is the adapter position of the row, index the item's place in its menu. Returning
     * false closes the menu; true leaves it open.
     */
    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}

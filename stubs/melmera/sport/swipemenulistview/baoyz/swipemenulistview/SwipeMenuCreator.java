// Stands in for the swipe menu library's SwipeMenuCreator: fills the menu of each row of a SwipeMenuListView.
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

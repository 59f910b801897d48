// Stands in for the swipe expandable list library's menu creator: fills the menus of group rows and of child rows.
package melmera.sport.swipemenulistview.allen.expandablelistview;

import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu;

public interface ExpandableMenuCreator {
    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}

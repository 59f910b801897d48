// Stands in for the swipe expandable list library's adapter base: says which rows swipe and gives them as SwipeItemViews.
package melmera.sport.swipemenulistview.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeItemView;

public abstract class SwipeExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract boolean isGroupSwipeable(int groupPosition);

    public abstract boolean isChildSwipeable(int groupPosition, int childPosition);

    /** The group row shown in a SwipeMenuExpandableListView; convertView as in getGroupView. */
    public abstract SwipeItemView getSwipeGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent);

    /** The child row shown in a SwipeMenuExpandableListView; convertView as in getChildView. */
    public abstract SwipeItemView getSwipeChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent);
}

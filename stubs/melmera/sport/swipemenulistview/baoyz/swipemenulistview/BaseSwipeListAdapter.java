// Stands in for the swipe menu library's base list adapter: rows are given as SwipeItemViews.
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {

    /** The row at position; convertView is a view this method returned before, or null. */
    public abstract SwipeItemView getSwipeView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSwipeView(position, convertView, parent).getView();
    }
}

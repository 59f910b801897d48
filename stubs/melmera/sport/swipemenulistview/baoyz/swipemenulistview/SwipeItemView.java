// Stands in for the swipe menu library's row wrapper: the view a swipe adapter returns for one row.
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

import android.view.View;

public class SwipeItemView {

    private final View view;
    private final boolean reusable;

    /**
     * reusable: the view may be handed back to the adapter as convertView for a later row; when
     * false, the adapter is always asked for a new view.
     */
    public SwipeItemView(View view, boolean reusable) {
        this.view = view;
        this.reusable = reusable;
    }

    public View getView() {
        return view;
    }

    public boolean isReusable() {
        return reusable;
    }
}

// Stands in for the pull-to-refresh library's list base: pull-to-refresh over a ListView (or an ExpandableListView).
package melmera.sport.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * The list carries one header view, empty and not selectable, so list positions count it as the
 * callers expect (position 1 is the first item).
 */
public abstract class PullToRefreshListBase<T extends ListView> extends PullToRefreshBase<T> {

    public PullToRefreshListBase(Context context) {
        super(context);
        addPositionHeader(context);
    }

    public PullToRefreshListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPositionHeader(context);
    }

    private void addPositionHeader(Context context) {
        T list = getRefreshableView();
        list.setId(android.R.id.list);
        list.addHeaderView(new View(context), null, false);
    }

    /**
     * The header is 0 high, so the list may lay out from the first item: the start shows when the
     * header or the first item is the top row and sits at the top edge.
     */
    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        int childCount = list.getChildCount();
        if (childCount == 0) {
            return true;
        }
        View last = list.getChildAt(childCount - 1);
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}

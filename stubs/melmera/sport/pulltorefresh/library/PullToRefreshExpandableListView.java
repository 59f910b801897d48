// Stands in for the pull-to-refresh library's PullToRefreshExpandableListView (an ExpandableListView that refreshes when pulled).
package melmera.sport.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshListBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // Returns a plain ExpandableListView here, while the library creates its own
        // ExpandableListView subclass.
        return new ExpandableListView(context, attrs);
    }
}

// Stands in for the swipe expandable list library's SwipeMenuExpandableListView: group and child rows reveal a menu when swiped left.
package melmera.sport.swipemenulistview.allen.expandablelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeterogeneousExpandableList;

import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeGestureHelper;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeItemView;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuLayout;

/**
 * Wraps the app's expandable adapter so each group and child row becomes a SwipeMenuLayout: the
 * inner MenuAdapter asks the app's adapter for the content (via the SwipeExpandableListAdapter
 * methods when it implements them), keeps the old layout when the same content view comes back and
 * closes its menu, and otherwise builds a new layout whose menu the ExpandableMenuCreator fills
 * through createGroup or createChild. Touch events reach the shared SwipeGestureHelper before the
 * list; when it takes over a move, the list gets one ACTION_CANCEL copy so its own press or scroll
 * ends. A tapped menu item comes back through onMenuClick with the group position and child
 * position (-1 for a group row), and the menu closes unless the listener returns true.
 */
public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.OnMenuClickListener {

    private final SwipeGestureHelper gestureHelper = new SwipeGestureHelper(this);
    private ExpandableMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCreator(ExpandableMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /** The row touched last (null before any touch); closeMenu() closes its menu. */
    public SwipeMenuLayout getTouchView() {
        return gestureHelper.getTouchView();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureHelper.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureHelper.onTouchEvent(event)) {
            if (gestureHelper.takeCancelPending()) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onMenuClick(SwipeMenuLayout layout, int index) {
        boolean keepOpen = menuItemClickListener != null && menuItemClickListener.onMenuItemClick(
                layout.getPosition(), layout.getChildPosition(), layout.getMenu(), index);
        if (!keepOpen) {
            layout.closeMenu();
        }
    }

    /** Puts each group and child row of the app's adapter into a SwipeMenuLayout with its menu. */
    private class MenuAdapter extends BaseExpandableListAdapter {

        private final ExpandableListAdapter adapter;

        MenuAdapter(ExpandableListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content;
            boolean reusable = true;
            boolean swipeable = true;
            if (adapter instanceof SwipeExpandableListAdapter) {
                SwipeExpandableListAdapter swipeAdapter = (SwipeExpandableListAdapter) adapter;
                SwipeItemView item = swipeAdapter.getSwipeGroupView(groupPosition, isExpanded, reusableContent(layout), parent);
                content = item.getView();
                reusable = item.isReusable();
                swipeable = swipeAdapter.isGroupSwipeable(groupPosition);
            } else {
                content = adapter.getGroupView(groupPosition, isExpanded, reusableContent(layout), parent);
            }
            layout = wrap(layout, content, true);
            layout.setContentReusable(reusable);
            layout.setSwipeEnabled(swipeable);
            layout.setPosition(groupPosition);
            layout.setChildPosition(-1);
            return layout;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content;
            boolean reusable = true;
            boolean swipeable = true;
            if (adapter instanceof SwipeExpandableListAdapter) {
                SwipeExpandableListAdapter swipeAdapter = (SwipeExpandableListAdapter) adapter;
                SwipeItemView item = swipeAdapter.getSwipeChildView(groupPosition, childPosition, isLastChild,
                        reusableContent(layout), parent);
                content = item.getView();
                reusable = item.isReusable();
                swipeable = swipeAdapter.isChildSwipeable(groupPosition, childPosition);
            } else {
                content = adapter.getChildView(groupPosition, childPosition, isLastChild, reusableContent(layout), parent);
            }
            layout = wrap(layout, content, false);
            layout.setContentReusable(reusable);
            layout.setSwipeEnabled(swipeable);
            layout.setPosition(groupPosition);
            layout.setChildPosition(childPosition);
            return layout;
        }

        private View reusableContent(SwipeMenuLayout layout) {
            return layout != null && layout.isContentReusable() ? layout.getContentView() : null;
        }

        /** The old row when it still holds this content (closed again), else a new row with a new menu. */
        private SwipeMenuLayout wrap(SwipeMenuLayout layout, View content, boolean group) {
            if (layout != null && layout.getContentView() == content) {
                layout.closeMenu();
                return layout;
            }
            SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                if (group) {
                    menuCreator.createGroup(menu);
                } else {
                    menuCreator.createChild(menu);
                }
            }
            return new SwipeMenuLayout(content, menu, SwipeMenuExpandableListView.this);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return adapter.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return adapter.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return adapter.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return adapter.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return adapter.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return adapter.getChildId(groupPosition, childPosition);
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return adapter.getCombinedChildId(groupId, childId);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return adapter.getCombinedGroupId(groupId);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return adapter.isChildSelectable(groupPosition, childPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            adapter.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            adapter.onGroupCollapsed(groupPosition);
        }

        @Override
        public int getGroupType(int groupPosition) {
            return adapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) adapter).getGroupType(groupPosition) : 0;
        }

        @Override
        public int getGroupTypeCount() {
            return adapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) adapter).getGroupTypeCount() : 1;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return adapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) adapter).getChildType(groupPosition, childPosition) : 0;
        }

        @Override
        public int getChildTypeCount() {
            return adapter instanceof HeterogeneousExpandableList
                    ? ((HeterogeneousExpandableList) adapter).getChildTypeCount() : 1;
        }
    }
}

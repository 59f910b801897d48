// Stands in for the swipe menu library's touch handling: a horizontal swipe on a row opens or closes its menu.
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Shared by the swipe list views. A drag that goes sideways before it goes up or down moves the
 * touched row's content; let go past half the menu's width, the menu stays open. One menu is
 * open at a time: a touch anywhere but on the open menu closes it and does nothing else.
 */
public class SwipeGestureHelper {

    private static final int NONE = 0;
    private static final int SWIPE = 1;
    private static final int SCROLL = 2;
    private static final int SWALLOW = 3;

    private final ListView list;
    private final int touchSlop;
    private int state = NONE;
    private float downX;
    private float downY;
    private int startOffset;
    private boolean cancelPending;
    private SwipeMenuLayout touchView;
    private SwipeMenuLayout openView;

    public SwipeGestureHelper(ListView list) {
        this.list = list;
        touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    /** The row touched last, or null. */
    public SwipeMenuLayout getTouchView() {
        return touchView;
    }

    /** True when the list should take the gesture from its rows. */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return state == SWALLOW;
            case MotionEvent.ACTION_MOVE:
                return state == NONE && startSwipeIfSideways(event);
            default:
                return false;
        }
    }

    /** True when the event is the swipe's, and the list itself must not handle it. */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return state == SWALLOW;
            case MotionEvent.ACTION_MOVE:
                if (state == NONE) {
                    startSwipeIfSideways(event);
                }
                if (state == SWIPE) {
                    touchView.setOffset(startOffset + Math.round(downX - event.getX()));
                    return true;
                }
                return state == SWALLOW;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int finished = state;
                state = NONE;
                if (finished == SWIPE) {
                    if (touchView.getOffset() > touchView.getMenuWidth() / 2) {
                        touchView.openMenu();
                        openView = touchView;
                    } else {
                        touchView.closeMenu();
                    }
                    return true;
                }
                return finished == SWALLOW;
            default:
                return state == SWIPE || state == SWALLOW;
        }
    }

    /** True once after a swipe starts: the list should cancel its own press or scroll then. */
    public boolean takeCancelPending() {
        boolean pending = cancelPending;
        cancelPending = false;
        return pending;
    }

    private void onDown(MotionEvent event) {
        state = NONE;
        cancelPending = false;
        downX = event.getX();
        downY = event.getY();
        SwipeMenuLayout row = rowAt(downX, downY);
        if (openView != null && openView.isOpen()
                && !(row == openView && openView.isOnMenu(downX - openView.getLeft()))) {
            openView.closeMenu();
            openView = null;
            state = SWALLOW;
        }
        touchView = row;
        startOffset = row != null ? row.getOffset() : 0;
    }

    private boolean startSwipeIfSideways(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            state = SCROLL;
        } else if (Math.abs(dx) > touchSlop && touchView != null && touchView.canSwipe()) {
            state = SWIPE;
            cancelPending = true;
            downX = event.getX();
            startOffset = touchView.getOffset();
            if (list.getParent() != null) {
                list.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return state == SWIPE;
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = list.pointToPosition((int) x, (int) y);
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
    }
}

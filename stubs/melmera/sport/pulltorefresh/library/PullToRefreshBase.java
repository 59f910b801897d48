// Stands in for the pull-to-refresh library's PullToRefreshBase: a view that refreshes when pulled past its start or end.
package melmera.sport.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the refreshable view T. A vertical drag that starts while T shows its start (or end)
 * uncovers the start (or end) loading layout at half the finger's distance; letting go once the
 * label is fully shown calls onPullDownToRefresh (or onPullUpToRefresh) and keeps the label up
 * until onRefreshComplete. The start layout sits above T and pushes it down as it grows; the
 * end layout sits below T and comes into view by scrolling this view up.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;

    private float initialX;
    private float initialY;
    private boolean dragging;
    /** Which layout the current drag pulls: the header (true) or the footer. */
    private boolean pullingStart;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Creates T; called from the constructor, so it must not use the subclass's fields. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows the very start of its content. */
    protected abstract boolean isReadyForPullStart();

    /** True when T shows the very end of its content. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * The labels of the start layout, the end layout, or both.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.add(headerLayout);
        }
        if (includeEnd) {
            proxy.add(footerLayout);
        }
        return proxy;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /** Ends a refresh: the loading layouts are hidden again. */
    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !refreshing) {
                    float dy = event.getY() - initialY;
                    float dx = event.getX() - initialX;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && mode.canPullFromStart() && isReadyForPullStart()) {
                            startDrag(true, event.getY());
                        } else if (dy < 0 && mode.canPullFromEnd() && isReadyForPullEnd()) {
                            startDrag(false, event.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float distance = pullingStart ? event.getY() - initialY : initialY - event.getY();
                int height = Math.round(Math.max(0f, distance) / FRICTION);
                if (pullingStart) {
                    headerLayout.onPull(height);
                } else {
                    footerLayout.onPull(height);
                    scrollTo(0, height);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                LoadingLayout layout = pullingStart ? headerLayout : footerLayout;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && layout.isPulledFarEnough()) {
                    refreshing = true;
                    layout.showRefreshing();
                    if (!pullingStart) {
                        scrollTo(0, layout.getContentHeight());
                    }
                    if (refreshListener != null) {
                        if (pullingStart) {
                            refreshListener.onPullDownToRefresh(this);
                        } else {
                            refreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    layout.reset();
                    scrollTo(0, 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(boolean fromStart, float y) {
        dragging = true;
        pullingStart = fromStart;
        initialY = y;
    }
}

// Stands in for the pull-to-refresh library's loading layout: the label a pull uncovers at the list's start or end.
package melmera.sport.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Measures to the height the pull has uncovered (0 at rest); its full height, at least 48dp, is
 * how far a pull must go to refresh and how much stays shown while refreshing.
 */
public class LoadingLayout extends TextView {

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;

    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private int state;
    private int visibleHeight;
    private int contentHeight;
    private final int minContentHeight;

    LoadingLayout(Context context, boolean atStart) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xff666666);
        minContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        contentHeight = minContentHeight;
        pullLabel = atStart ? "下拉刷新" : "上拉加载更多";
        releaseLabel = atStart ? "释放更新" : "释放加载更多";
        refreshingLabel = "加载中...";
        show(PULL);
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        show(state);
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        show(state);
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        show(state);
    }

    /** Follows a pull: the uncovered height, and whether letting go now would refresh. */
    void onPull(int height) {
        setVisibleHeight(height);
        show(height >= contentHeight ? RELEASE : PULL);
    }

    void showRefreshing() {
        setVisibleHeight(contentHeight);
        show(REFRESHING);
    }

    void reset() {
        setVisibleHeight(0);
        show(PULL);
    }

    /** Height of the whole label: how far a pull must go, and what a refresh shows. */
    int getContentHeight() {
        return contentHeight;
    }

    boolean isPulledFarEnough() {
        return visibleHeight >= contentHeight;
    }

    private void show(int newState) {
        state = newState;
        setText(newState == RELEASE ? releaseLabel : newState == REFRESHING ? refreshingLabel : pullLabel);
    }

    private void setVisibleHeight(int height) {
        if (height != visibleHeight) {
            visibleHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentHeight = Math.max(getMeasuredHeight(), minContentHeight);
        setMeasuredDimension(getMeasuredWidth(), visibleHeight);
    }
}

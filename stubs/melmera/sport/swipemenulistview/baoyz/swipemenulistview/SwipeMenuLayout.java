// Stands in for the swipe menu library's row layout: a list row whose content slides left to reveal its menu.
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lays the menu out just right of the content; an offset moves both left, so the menu comes in
 * from the right edge as the content leaves.
 */
public class SwipeMenuLayout extends ViewGroup {

    /** Told when an item of the menu is tapped. */
    public interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }

    private final View contentView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private int menuWidth;
    private int offset;
    private boolean swipeEnabled = true;
    private boolean contentReusable = true;
    private int position;
    private int childPosition = -1;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final OnMenuClickListener listener) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(item.getBackground());
            itemView.setImageDrawable(item.getIcon());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(SwipeMenuLayout.this, index);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            menuWidth += item.getWidth();
        }
        addView(contentView);
        addView(menuView);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    /** Adapter position of the row (the group position in an expandable list). */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Child position in an expandable list; -1 for a group row. */
    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public boolean isContentReusable() {
        return contentReusable;
    }

    public void setContentReusable(boolean contentReusable) {
        this.contentReusable = contentReusable;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean canSwipe() {
        return swipeEnabled && menuWidth > 0;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getOffset() {
        return offset;
    }

    /** How far the content is moved left, from 0 (closed) to the menu's width (open). */
    public void setOffset(int offset) {
        this.offset = Math.max(0, Math.min(offset, menuWidth));
        contentView.setTranslationX(-this.offset);
        menuView.setTranslationX(-this.offset);
    }

    public boolean isOpen() {
        return offset > 0;
    }

    public void openMenu() {
        setOffset(menuWidth);
    }

    public void closeMenu() {
        setOffset(0);
    }

    /** Whether x (in this row's coordinates) falls on the part of the menu now shown. */
    public boolean isOnMenu(float x) {
        return offset > 0 && x >= getWidth() - offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        contentView.layout(0, 0, width, height);
        menuView.layout(width, 0, width + menuWidth, height);
    }
}

// Stands in for the swipe menu library's SwipeMenuItem: one button of a swipe menu (width, background, icon).
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    private int width;
    private Drawable background;
    private Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** A drawable resource id. */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }
}

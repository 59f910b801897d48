// Stands in for the swipe menu library's SwipeMenuItem: one button of a swipe menu (width, background, icon).
package melmera.sport.swipemenulistview.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    private int width;
    private Drawable background;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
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

    public int getIcon() {
        return icon;
    }

    /** A drawable resource id; 0 for none. */
    public void setIcon(int icon) {
        this.icon = icon;
    }
}

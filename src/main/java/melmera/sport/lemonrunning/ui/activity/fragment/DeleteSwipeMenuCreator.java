/*
 * Builds the swipe menu for each conversation row: one delete item with a trash icon on a mostly
 * opaque red background.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuCreator;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * 创建一个删除按钮给侧滑列表
 */

class DeleteSwipeMenuCreator implements SwipeMenuCreator {

    private final MessageFragment messageFragment;

    DeleteSwipeMenuCreator(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        // The item width is a fixed fraction of the screen width, truncated to an int. On a
        // 1000-pixel screen, 0.21388888 times 1000 is 213.88888, which gives 213.
        int menuWidth = (int) (0.21388888F * ScreenUtils.getScreenWidth(messageFragment.activity));
        SwipeMenuItem item2 = new SwipeMenuItem(messageFragment.activity);

        item2.setWidth(menuWidth);
        // An alpha of 204 out of 255 gives about 80 percent opacity.
        ColorDrawable colorDrawable2 = new ColorDrawable(Color.argb(204, 255, 18, 0));
        item2.setBackground(colorDrawable2);
        item2.setIcon(R.drawable.ic_hart_trash);
        menu.addMenuItem(item2);

    }

}

package melmera.sport.lemonrunning.ui.activity.contacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.ScreenUtils;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.c;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.g;

class AddressBookSwipeCreator implements melmera.sport.swipemenulistview.allen.expandablelistview.c {

    final MessageAddressBookActivity activity;

    AddressBookSwipeCreator(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(c menu) {
        g deleteItem = new g(activity);
        // The value is 0.21388888 of the screen width, truncated to int. For example, 1080 px
        // gives 231.
        deleteItem.b((int) (ScreenUtils.getScreenWidth(activity) * 0.21388888f));
        // Alpha 204 of 255 is 80% opacity.
        deleteItem.a(new ColorDrawable(Color.argb(204, 255, 18, 0)));
        deleteItem.a(R.drawable.ic_delete_item);
        menu.a(deleteItem);
    }

    @Override
    public void a(c menu) {

    }
}

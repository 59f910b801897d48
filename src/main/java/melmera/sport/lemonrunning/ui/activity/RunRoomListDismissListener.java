/*
 * When the popup on RunRoomListActivity is dismissed, hides the mask view. It also sets the filter
 * arrow back to the downward black icon.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

import melmera.sport.lemonrunning.R;

class RunRoomListDismissListener implements PopupWindow.OnDismissListener {

    final RunRoomListActivity activity;

    RunRoomListDismissListener(RunRoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
        activity.filterArrow.setImageResource(R.drawable.ic_filter_down_black);
    }
}

/*
 * When the popup window it listens to is dismissed, it sets the activity's popupMask to GONE, so
 * the mask leaves the layout together with the popup.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

class ChangeUserInfoDismissListener implements PopupWindow.OnDismissListener {

    final ChangeUserInfoActivity activity;

    ChangeUserInfoDismissListener(ChangeUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.popupMask.setVisibility(View.GONE);
    }
}

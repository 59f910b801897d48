/*
 * When a popup on RegistNextActivity is dismissed, sets the activity's mask view to GONE, so it is
 * hidden and takes no layout space.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

class RegistNextDismissListener implements PopupWindow.OnDismissListener {

    final RegistNextActivity activity;

    RegistNextDismissListener(RegistNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}

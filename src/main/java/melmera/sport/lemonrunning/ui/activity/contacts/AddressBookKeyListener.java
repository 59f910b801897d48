/*
 * Filters contacts when Enter is released on the address-book search field. The field's text goes
 * to the activity's static applyFilter, and a false result shows the cannot_search_contacts toast.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.view.KeyEvent;
import android.view.View;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

/**
 * 处理键盘的搜索按钮
 */
class AddressBookKeyListener implements View.OnKeyListener {

    final MessageAddressBookActivity activity;

    AddressBookKeyListener(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            // ENTER key-up is always consumed. A false from applyFilter only adds a toast.
            if (!MessageAddressBookActivity.applyFilter(activity, activity.searchEdit.getText().toString())) {
                ToastManager.getInstance().showToast(activity, R.string.cannot_search_contacts, false);
                return true;
            } else {
                return true;
            }
        }
        // Other keys and key-down events return false, so the field handles them normally.
        return false;
    }
}

/*
 * Turns the Enter key on the add-friends search box into a search: the field's current text is
 * passed to the activity's static requestSearch.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.view.KeyEvent;
import android.view.View;

/**
 * 处理搜索框键盘的搜索按键
 */
class AddFriendsKeyListener implements View.OnKeyListener {

    final MessageAddFriendsActivity activity;

    AddFriendsKeyListener(MessageAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up triggers, so one press starts one search, not two; any other event returns
        // false and keeps its normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            MessageAddFriendsActivity.requestSearch(activity, activity.searchEdit.getText().toString());
            return true;
        }
        return false;
    }
}

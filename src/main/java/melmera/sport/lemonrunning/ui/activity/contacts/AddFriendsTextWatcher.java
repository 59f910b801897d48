/*
 * Text watcher for the add-friends search field; only the after-change hook does work, and the
 * other two are left empty.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class AddFriendsTextWatcher implements TextWatcher {

    final MessageAddFriendsActivity activity;

    AddFriendsTextWatcher(MessageAddFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 文本为空时隐藏清空按钮;文本不为空时显示清空按钮
        if (TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
            // isShown is also false while any ancestor is hidden, so in that state the button's
            // own visibility is left as it was.
            if (activity.clearButton.isShown()) {
                activity.clearButton.setVisibility(View.GONE);
            }
        } else {
            // For example, typing the first character makes the text non-empty and shows the
            // button; deleting back to empty sets it GONE, which also frees its layout space.
            if (!activity.clearButton.isShown()) {
                activity.clearButton.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Pinyin-indexed adapter for the address book that sorts friends by their display name.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.text.TextUtils;

import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.util.PinyinIndexer;

class AddressBookAdapter extends PinyinIndexer<UserInfo> {

    final MessageAddressBookActivity activity;

    AddressBookAdapter(MessageAddressBookActivity activity, List<UserInfo> data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public String getSortKey(UserInfo t) {
        // A null or empty name falls back to the numeric user id, so a nameless user 1024 sorts
        // under the key "1024".
        return TextUtils.isEmpty(t.getName()) ? String.valueOf(t.getUser_id()) : t.getName();
    }
}

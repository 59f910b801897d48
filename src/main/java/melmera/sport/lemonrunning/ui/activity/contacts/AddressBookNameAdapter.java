/*
 * Pinyin-indexed adapter over users, keyed by name.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.util.PinyinIndexer;

class AddressBookNameAdapter extends PinyinIndexer<UserInfo> {

    final MessageAddressBookActivity activity;

    AddressBookNameAdapter(MessageAddressBookActivity activity, List<UserInfo> data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public String getSortKey(UserInfo t) {
        // Unlike AddressBookAdapter, there is no fallback to the user id: a null or empty name
        // goes to the indexer as is.
        return t.getName();
    }
}

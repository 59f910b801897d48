/*
 * Deletes a friend from a swiped address-book row. It shows a loading tip and asks the chat
 * manager to delete the contact by user id. On success it also removes that user's conversation
 * and rebuilds the list; otherwise it shows a network-error toast.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.swipemenulistview.allen.expandablelistview.OnMenuItemClickListener;
import melmera.sport.swipemenulistview.baoyz.swipemenulistview.SwipeMenu;

class AddressBookSwipeListener implements OnMenuItemClickListener {

    final MessageAddressBookActivity activity;

    AddressBookSwipeListener(MessageAddressBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
        IconTipDialog.showTip(activity, R.string.loading, false);

        UserInfo beenToDelete = (UserInfo) activity.friendAdapter.getChild(groupPosition, childPosition);
        // deleteContact runs on this thread, and its boolean result picks the branch, so the tip
        // is dismissed only after it returns.
        if (EaseChatManager.getInstance().deleteContact(beenToDelete.getUser_id())) {
            // 删除会话
            EaseChatManager.getInstance().deleteConversation(String.valueOf(beenToDelete.getUser_id()));
            // 刷新好友列表
            activity.refreshFriendList();
        } else {
            ToastManager.getInstance().showToast(activity, R.string.network_error, false);
        }

        IconTipDialog.dismissCurrent();

        // Returns false for both outcomes, so the result does not report whether the delete
        // worked.
        return false;
    }
}

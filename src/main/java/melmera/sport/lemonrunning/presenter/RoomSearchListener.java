/*
 * Checks a room-group list reply for the chat room id given at construction and updates the view
 * and the chat conversations to match.
 */
package melmera.sport.lemonrunning.presenter;

import com.android.volley.Response;

import melmera.been.RoomDetail;
import melmera.sport.lemonrunning.easechat.EaseChatManager;
import melmera.sport.lemonrunning.model.GroupRoomListBean;

class RoomSearchListener implements Response.Listener<GroupRoomListBean> {

    final RoomPresenter presenter;
    final String chatRoomId;

    RoomSearchListener(RoomPresenter presenter, String chatRoomId) {
        this.presenter = presenter;
        this.chatRoomId = chatRoomId;
    }

    @Override
    public void onResponse(GroupRoomListBean bean) {
        boolean exist = false;
        // Scans room_group_list for the first entry whose chat_room_id equals chatRoomId. A match
        // removes that room from the view and stops the scan, with no onEmpty call.
        for (GroupRoomListBean.GroupRoomBean groupRoomBean : bean.data.room_group_list) {
            if (groupRoomBean.chat_room_id != null && chatRoomId.equals(groupRoomBean.chat_room_id)) {
                exist = true;
                presenter.view.removeRoom(groupRoomBean.room_id);
                break;
            }
        }
        // With no match, the local conversation for chatRoomId is deleted and the view gets
        // onEmpty and a null room detail. An empty list also takes this path.
        if (!exist) {
            EaseChatManager.getInstance().deleteConversation(chatRoomId);
            presenter.view.onEmpty();
            presenter.view.showRoomDetail((RoomDetail)null);
        }
    }
}

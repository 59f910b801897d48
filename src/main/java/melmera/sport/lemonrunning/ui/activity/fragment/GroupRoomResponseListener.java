/*
 * Stores the fetched group room list on the adapter, then requests details for each room by id, in
 * list order.
 */
package melmera.sport.lemonrunning.ui.activity.fragment;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.model.GroupRoomListBean;

class GroupRoomResponseListener implements Response.Listener<GroupRoomListBean> {

    private final MessageFragment messageFragment;

    GroupRoomResponseListener(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Override
    public void onResponse(GroupRoomListBean response) {
        // The response must carry data with a room_group_list, because both are dereferenced. An
        // empty list still calls loadRoomDetails, with no ids.
        messageFragment.adapter.updateGroupRoomBeans(response.data.room_group_list);
        List<Long> ids = new ArrayList<>();
        for (GroupRoomListBean.GroupRoomBean been : response.data.room_group_list) {
            ids.add(been.room_id);
        }
        messageFragment.loadRoomDetails(ids);
    }

}

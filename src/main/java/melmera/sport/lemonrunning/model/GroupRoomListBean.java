/*
 * Reply listing room_group_list pairs that link each chat_room_id string to a numeric room_id;
 * unlike most replies it has no error_code field.
 */
package melmera.sport.lemonrunning.model;

import java.util.List;

public class GroupRoomListBean {


    /**
     * data : {"room_group_list":[{"chat_room_id":"1234234234","room_id":1223423}]}
     */

    public GroupRoomDataBean data;

    public static class GroupRoomDataBean {

        public List<GroupRoomBean> room_group_list;
    }
    public static class GroupRoomBean{
        public String chat_room_id;
        public long room_id;

    }
}

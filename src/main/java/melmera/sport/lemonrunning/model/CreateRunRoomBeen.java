/*
 * Reply to room creation: error_code plus RoomID data describing the new room, from the numeric
 * room_id to the player counts.
 */
package melmera.sport.lemonrunning.model;

public class CreateRunRoomBeen {

    /**
     * error_code : 0
     * data : {"room_id":295,"distance":5000,"type":1,"duration":0,"status":1,"organizer":420,"speed":0,"start":0,"name":"房间26335101","chat_room_id":"123464425760625664","players":0,"max_players":10}
     */

    public int error_code;
    public RoomID data;

    /**
     * Despite its name, RoomID carries the whole room record, not only the id.
     */
    public static class RoomID {
        /**
         * room_id : 295
         * distance : 5000
         * type : 1
         * duration : 0
         * status : 1
         * organizer : 420
         * speed : 0
         * start : 0
         * name : 房间26335101
         * chat_room_id : 123464425760625664
         * players : 0
         * max_players : 10
         */

        public long room_id;
        public int distance;
        public int type;
        public int duration;
        public int status;
        public long organizer;
        public float speed;
        public long start;
        public String name;
        /**
         * Kept as a String, matching the group ids that GroupChangeListener passes to
         * RoomDetailStore.deleteByChatRoomId.
         */
        public String chat_room_id;
        public int players;
        public int max_players;
    }
}

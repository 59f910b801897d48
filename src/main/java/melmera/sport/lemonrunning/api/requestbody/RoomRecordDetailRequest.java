/*
 * Builds the room-record detail call, which uses method code 0 and puts the room id in the query
 * string, while getBody still serializes that id.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomRecordDetailRequest implements BaseRequest {

    private long room_id;

    public RoomRecordDetailRequest(long room_id) {
        this.room_id = room_id;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // A long always renders as plain digits, so room id 42 gives ...detail?room_id=42.
        return "http://api.fitapp.example/api/v1/room_record/detail?room_id=" + this.room_id;
    }

}

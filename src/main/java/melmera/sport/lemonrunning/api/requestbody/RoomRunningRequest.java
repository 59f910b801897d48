/*
 * Builds the room-running call, which posts a room id and a run time as JSON to a fixed URL under
 * method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomRunningRequest implements BaseRequest {
    private long room_id;
    private long run_time;

    public RoomRunningRequest(long room_id, long run_time) {
        this.room_id = room_id;
        this.run_time = run_time;
    }

    @Override
    public String getBody() {
        // Both longs become JSON numbers, so room 7 with run_time 1200 gives
        // {"room_id":7,"run_time":1200}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/room/running";
    }

}

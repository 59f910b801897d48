/*
 * Posts a room id and a force flag to the room join endpoint.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomJoinRequest implements BaseRequest {

    private long room_id;
    private boolean force;



    public RoomJoinRequest(long room_id, boolean force) {
        this.room_id = room_id;
        this.force = force;
    }



    @Override
    public String getBody() {
        // Serializes both fields, so joining room 7 without force sends
        // {"room_id":7,"force":false}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/join";
    }
}

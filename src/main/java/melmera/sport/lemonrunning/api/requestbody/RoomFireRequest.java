/*
 * Posts a room id and a user id to the room fire endpoint.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomFireRequest implements BaseRequest {
    private long room_id;
    private long user_id;

    public RoomFireRequest(long room_id, long user_id) {
        this.room_id = room_id;
        this.user_id = user_id;
    }

    @Override
    public String getBody() {
        // Both ids are sent under their Java names, so room 7 and user 42 give
        // {"room_id":7,"user_id":42}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/fire";
    }
}

/*
 * Posts a room id to the room detail endpoint to fetch that room.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomDetailRequest implements BaseRequest{

        private long room_id;

    public RoomDetailRequest(long room_id ) {
        this.room_id = room_id;
    }

    @Override
    public String getBody() {
        // Serializes the single field, so room 7 gives the body {"room_id":7}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/detail";
    }
}

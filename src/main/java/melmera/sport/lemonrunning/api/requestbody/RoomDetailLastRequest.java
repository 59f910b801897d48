/*
 * Posts to the room index endpoint, asking for the latest room.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomDetailLastRequest implements BaseRequest {

    /**
     * This fixed value gives the body {"query_type":"latest"}.
     */
    private String query_type = "latest";

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/index";
    }
}

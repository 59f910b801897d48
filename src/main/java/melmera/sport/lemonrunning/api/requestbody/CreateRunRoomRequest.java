/*
 * Posts a new run room to the room create endpoint, with name, type, start, distance, duration and
 * the force flag serialized as JSON.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class CreateRunRoomRequest implements BaseRequest{

    private String name;
    private int type;
    private long start;
    private int distance;
    private int duration;
    private boolean force;

    public CreateRunRoomRequest(String name, int type, long start, int distance, int duration, boolean force) {
        this.name = name;
        this.type = type;
        this.start = start;
        this.distance = distance;
        this.duration = duration;
        this.force = force;
    }



    @Override
    public String getBody() {
        // All six fields are sent under their Java names: start as a long and force as a JSON
        // boolean. The units are whatever the caller passes.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/create";
    }
}

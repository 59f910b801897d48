/*
 * Submits a finished run in a room by POST, sending room_id, distance, duration, speed, calories
 * and a data string.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomCommitRequest implements BaseRequest{
    private long room_id;
    private int distance;
    private int duration;
    private float speed;
    private int calories;
    private String data;

    public RoomCommitRequest(long room_id, int distance, int duration, float speed, int calories, String data) {
        this.room_id = room_id;
        this.distance = distance;
        this.duration = duration;
        this.speed = speed;
        this.calories = calories;
        this.data = data;
    }


    @Override
    public String getBody() {
        // Each field goes out under its Java name, for example {"room_id":7,"distance":...}; speed
        // is a float and data is passed as text, with units left to the caller.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/commit";
    }
}

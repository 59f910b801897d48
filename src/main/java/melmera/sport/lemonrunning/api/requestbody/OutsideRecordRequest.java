/*
 * Uploads one outside run record by POST, sending distance, duration, speed, calories, a data
 * string and a date as JSON.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class OutsideRecordRequest  implements BaseRequest{

    private int distance;
    private int duration;
    private float speed;
    private int calories;
    private String data;
    private long date;

    public OutsideRecordRequest(int distance, int duration, float speed, int calories, String data, long date) {
        this.distance = distance;
        this.duration = duration;
        this.speed = speed;
        this.calories = calories;
        this.data = data;
        this.date = date;
    }

    @Override
    public String getBody() {
        // Each field is serialized under its Java name, with speed written as a number from a
        // float and date as a long; the units are left to the caller.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {

        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/outside_record";
    }
}

/*
 * Asks for one medal's details with a GET whose query string carries both ids.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class MedalDetailRequest  implements BaseRequest{

    private int medal_id;
    private long user_id;

    public MedalDetailRequest(int medal_id, long user_id) {
        this.medal_id = medal_id;
        this.user_id = user_id;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        // For medal 5 and user 42, the URL ends in medal/detail?medal_id=5&user_id=42, and the
        // JSON body repeats both values.
        return "https://api.sportapp.example/api/v1/medal/detail?medal_id="+medal_id+"&user_id="+user_id;
    }
}

/*
 * Requests profile info for a user with a GET.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class MineInfoRequest implements BaseRequest {

    private long user_id;

    public MineInfoRequest(long user_id) {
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
        // For user_id 42, the URL ends in profile/info?user_id=42, and the body {"user_id":42}
        // repeats the id.
        return "https://api.sportapp.example/api/v1/profile/info?user_id="+user_id;
    }
}

/*
 * Requests another user's profile by putting the id in the URL path, for example profile/42, with
 * an empty body string.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

public class OtherInfoRequest implements BaseRequest {

    private long userId;

    public OtherInfoRequest(long userId) {
        this.userId = userId;
    }

    @Override
    public String getBody() {
        return "";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/profile/"+userId;
    }
}

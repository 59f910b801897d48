/*
 * Posts to the room check_activity endpoint with no request data.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

import melmera.sport.lemonrunning.LemonApplication;

public class CheckActivityRequest implements BaseRequest

{
    @Override
    public String getBody() {
        // The class has no fields, so Gson produces the body {}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return "https://api.sportapp.example/api/v1/room/check_activity";
    }
}

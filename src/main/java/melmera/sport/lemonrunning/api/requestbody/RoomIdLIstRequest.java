/*
 * Lists room chat groups with a GET and an empty body string.
 */
package melmera.sport.lemonrunning.api.requestbody;

import com.android.volley.Request;

public class RoomIdLIstRequest implements BaseRequest {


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
        return "https://api.sportapp.example/api/v1/room_chatgroup/list";
    }
}

/*
 * Builds the room-list call, which carries a paging position and an ordering in the URL query
 * string and also serializes both fields as a JSON body with the application's shared Gson.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomListRequest implements BaseRequest {

    private String start_pos;
    private String order_type;

    public RoomListRequest(String start_pos, String order_type) {
        this.start_pos = start_pos;
        this.order_type = order_type;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // The values are appended as given, so start_pos "20" and order_type "1" give
        // ...rooms?start_pos=20&order_type=1.
        return "http://api.fitapp.example/api/v1/rooms?start_pos=" + this.start_pos + "&order_type=" + this.order_type;
    }

}

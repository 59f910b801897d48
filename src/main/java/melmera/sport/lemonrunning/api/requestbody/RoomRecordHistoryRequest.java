/*
 * Builds the room-record history call, which pages through past records with a start position and
 * an order passed in the query string under method code 0.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomRecordHistoryRequest implements BaseRequest {

    private String start_pos;
    /**
     * Both strings go into the URL unchanged, so they must already be in the form the server
     * expects.
     */
    private String order;

    public RoomRecordHistoryRequest(String start_pos, String order) {
        this.start_pos = start_pos;
        this.order = order;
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
        // For example, start_pos "0" and order "desc" give ...history?start_pos=0&order=desc.
        return "http://api.fitapp.example/api/v1/room_record/history?start_pos=" + this.start_pos + "&order=" + this.order;
    }

}

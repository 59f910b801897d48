/*
 * Builds the room-ranking call, which sends one room id as a JSON body to a fixed URL under method
 * code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class RoomRankingRequest implements BaseRequest {
    private long room_id;

    public RoomRankingRequest(long room_id) {
        this.room_id = room_id;
    }

    @Override
    public String getBody() {
        // Gson turns the field into a key of the same name, so room id 7 gives {"room_id":7}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/room/ranking";
    }

}

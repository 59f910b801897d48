/*
 * Builds the social-sync call, which posts a room id and a speak count as JSON to a fixed URL
 * under method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class UploadTalkRequest implements BaseRequest {
    private long room_id;
    private int speak_num;

    public UploadTalkRequest(long room_id, int speak_num) {
        this.room_id = room_id;
        this.speak_num = speak_num;
    }

    @Override
    public String getBody() {
        // Room 5 with speak_num 3 serializes as {"room_id":5,"speak_num":3}.
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/room/sync_social";
    }

}

/*
 * Builds the sync-data call, which posts a running snapshot for one room as a single JSON object
 * to a fixed URL under method code 1.
 */
package melmera.sport.lemonrunning.api.requestbody;

import melmera.sport.lemonrunning.LemonApplication;

public class SyncDataRequest implements BaseRequest {
    private long room_id;
    private int distance;
    private int duration;
    private int calories;
    /**
     * The int fields serialize as whole numbers and speed serializes as a decimal, so calories 80
     * and speed 2.5 appear in the JSON as 80 and 2.5.
     */
    private float speed;

    public SyncDataRequest(long room_id, int distance, int duration, int calories, float speed) {
        this.room_id = room_id;
        this.distance = distance;
        this.duration = duration;
        this.calories = calories;
        this.speed = speed;
    }

    @Override
    public String getBody() {
        return LemonApplication.getInstance().getGson().toJson(this);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "http://api.fitapp.example/api/v1/room/sync_data";
    }

}

/*
 * Serializable data holder for one run: who ran it, in which room, when it started, and its totals
 * for score, steps, distance, duration, speed and calories, with commit and finish flags, raw
 * location bytes and a data URL. RunRecordStore saves and queries these rows, filtering on user_id
 * and sorting by start_time. Its getLatestStartTime and getEarliestStartTime return 0 when nothing
 * matches, so a stored start_time of 0 looks the same as no record there.
 */
package melmera.been;

import java.io.Serializable;

/**
 * Implements Serializable so a record can pass through Java serialization, including the
 * location_points byte array.
 */
public class RunRecord implements Serializable {

    private long user_id;
    private long room_id;
    private long record_id;
    private String room_name;
    /**
     * Sort key for every ordered RunRecordStore query, and the value its latest and earliest
     * helpers return.
     */
    private long start_time;
    private int type;
    private int score;
    private int step;
    private int distance;
    private int duration;
    private float speed;
    private int calories;
    /**
     * Both flags start false and change only through setIs_commit and setIs_finish or the full
     * constructor.
     */
    private boolean is_commit;
    private boolean is_finish;
    /**
     * The getter returns this same array, not a copy, so changing the returned bytes changes the
     * record.
     */
    private byte[] location_points;
    private String data_url;

    public RunRecord() {
    }
    
    /**
     * Sets only start_time; every other field stays at its default of 0, false or null.
     */
    public RunRecord(long start_time){
    	this.start_time = start_time;
    }

    /**
     * Full form; every field is set here, so none is left at its default.
     */
    public RunRecord(long user_id, long room_id, long record_id, String room_name, long start_time, int type, int score, int step, int distance,
            int duration, float speed, int calories, boolean is_commit, boolean is_finish, byte[] location_points, String data_url) {
        this.user_id = user_id;
        this.room_id = room_id;
        this.record_id = record_id;
        this.room_name = room_name;
        this.start_time = start_time;
        this.type = type;
        this.score = score;
        this.step = step;
        this.distance = distance;
        this.duration = duration;
        this.speed = speed;
        this.calories = calories;
        this.is_commit = is_commit;
        this.is_finish = is_finish;
        this.location_points = location_points;
        this.data_url = data_url;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public long getRecord_id() {
        return record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public boolean getIs_commit() {
        return is_commit;
    }

    public void setIs_commit(boolean is_commit) {
        this.is_commit = is_commit;
    }

    public boolean getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public byte[] getLocation_points() {
        return location_points;
    }

    public void setLocation_points(byte[] location_points) {
        this.location_points = location_points;
    }

    public String getData_url() {
        return data_url;
    }

    public void setData_url(String data_url) {
        this.data_url = data_url;
    }

}

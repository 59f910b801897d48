/*
 * Serializable record of one past run, holding room id, type, date, score, room name and the
 * recorded LocationPoints, with plain getters and setters. Java serialization also writes points,
 * which works because LocationPoints is Serializable.
 */
package melmera.sport.lemonrunning.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 历史记录实体类
 * 包含（房间id，类型，日期，地点列表，房间名，分数）
 */

public class HistoryRecord implements Serializable {

    private Date date;
    private long room_id;
    private int type;
    private int score;
    private LocationPoints points;
    private String roomName;

    /**
     * The argument order (room_id, type, date, points, roomName, score) differs from the field
     * order, so callers must follow this list; type and score are both int, so swapping them still
     * compiles.
     */
    public HistoryRecord(long room_id, int type, Date date, LocationPoints points, String roomName, int score) {
        this.room_id = room_id;
        this.type = type;
        this.date = date;
        this.points = points;
        this.roomName = roomName;
        this.score = score;
    }

    public Date getDate() {
        return date;
    }

    public LocationPoints getPoints() {
        return points;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getRoom_id() {
        return room_id;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPoints(LocationPoints points) {
        this.points = points;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }
}

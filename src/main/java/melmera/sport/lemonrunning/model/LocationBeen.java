package melmera.sport.lemonrunning.model;

import java.io.Serializable;

/**
 * One point of a run's track. Field names are the keys of the track JSON.
 * speed is in m/s; -1 marks a point recorded while paused. time is in milliseconds.
 */
public class LocationBeen implements Serializable, Cloneable {

    private double latitude;
    private double longitude;
    private float speed;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public LocationBeen clone() throws CloneNotSupportedException {
        return (LocationBeen) super.clone();
    }
}

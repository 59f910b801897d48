package melmera.sport.lemonrunning.model;

/**
 * One speed sample: distance in metres covered in duration milliseconds.
 */
public class RunningSpeedBeen {

    private float distance;
    private long duration;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

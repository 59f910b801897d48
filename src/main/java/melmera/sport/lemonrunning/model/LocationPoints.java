/*
 * Serializable summary of one recorded session: the LocationBeen point list plus total time,
 * version, distance, maximum and minimum speed, and calories. Each value is stored as set and
 * nothing is derived from the list, so changing the points leaves dis and the speeds unchanged.
 */
package melmera.sport.lemonrunning.model;

import java.io.Serializable;
import java.util.List;

/**
 * 记录对象(session)
 *
 * 地点列表
 *
 * 时间总长
 *
 * 版本号
 *
 * 距离
 *
 * 最大速度
 *
 * 最小速度
 *
 * 卡路里
 *
 */

public class LocationPoints implements Serializable{

    /**
     * Null until setList is called; Java serialization of this object succeeds only if the list
     * and its LocationBeen elements are serializable.
     */
    private List<LocationBeen> list;
    private long allTimeLong;
    private int version;
    private float dis;
    private float maxSpeed;
    private float minSpeed;
    private int calories;

    public long getAllTimeLong() {
        return allTimeLong;
    }

    public int getCalories() {
        return calories;
    }

    public float getDis() {
        return dis;
    }

    public List<LocationBeen> getList() {
        return list;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public int getVersion() {
        return version;
    }

    public void setAllTimeLong(long allTimeLong) {
        this.allTimeLong = allTimeLong;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDis(float dis) {
        this.dis = dis;
    }

    public void setList(List<LocationBeen> list) {
        this.list = list;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

package melmera.dao;

import de.greenrobot.dao.Property;

/**
 * Properties of entity RunRecord.
 */
public class RunRecordDao$Properties {
    /** 用户id */
    public final static Property User_id = new Property(0, long.class, "user_id", false, "USER_ID");
    /** 房间id */
    public final static Property Room_id = new Property(1, long.class, "room_id", false, "ROOM_ID");
    /** 记录id */
    public final static Property Record_id = new Property(2, long.class, "record_id", false, "RECORD_ID");
    /** 房间名称 */
    public final static Property Room_name = new Property(3, String.class, "room_name", false, "ROOM_NAME");
    /** 跑步开始时间 */
    public final static Property Start_time = new Property(4, long.class, "start_time", true, "START_TIME");
    /** 房间类型 */
    public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    /** 跑步积分 */
    public final static Property Score = new Property(6, int.class, "score", false, "SCORE");
    /** 跑步步数 */
    public final static Property Step = new Property(7, int.class, "step", false, "STEP");
    /** 跑步距离 */
    public final static Property Distance = new Property(8, int.class, "distance", false, "DISTANCE");
    /** 跑步时间 */
    public final static Property Duration = new Property(9, int.class, "duration", false, "DURATION");
    /** 平均速度 */
    public final static Property Speed = new Property(10, float.class, "speed", false, "SPEED");
    /** 卡路里 */
    public final static Property Calories = new Property(11, int.class, "calories", false, "CALORIES");
    /** 是否提交 */
    public final static Property Is_commit = new Property(12, boolean.class, "is_commit", false, "IS_COMMIT");
    /** 是否完成 */
    public final static Property Is_finish = new Property(13, boolean.class, "is_finish", false, "IS_FINISH");
    /** 位置点集合 */
    public final static Property Location_points = new Property(14, byte[].class, "location_points", false, "LOCATION_POINTS");
    /** 数据url */
    public final static Property Data_url = new Property(15, String.class, "data_url", false, "DATA_URL");
}

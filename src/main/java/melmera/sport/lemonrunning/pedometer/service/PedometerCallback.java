package melmera.sport.lemonrunning.pedometer.service;

import com.amap.api.location.AMapLocation;

import java.util.List;

import melmera.sport.lemonrunning.model.LocationBeen;

/**
 * 计步器服务的回调函数
 */
public interface PedometerCallback {
	
	/**
	 * 计步服务，提交GPS状态
	 * @param state
	 */
	public void onStepUpdate(int state);

	/**
	 * 计步服务，提交时间
	 * @param duration
	 */
	public void onDurationUpdate(long duration);

	/**
	 * 计步服务，提交里程
	 * @param distance
	 * @param distanceText
	 */
	public void onDistanceUpdate(float distance, String distanceText);

	/**
	 * 计步服务，得到最新地理位置，并且记录已知的所有地理位置。
	 * @param location
	 * @param mLocations
	 */
	void onLocationUpdate(AMapLocation location, List<LocationBeen> mLocations);
}

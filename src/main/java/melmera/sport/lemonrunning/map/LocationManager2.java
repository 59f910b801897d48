/*
 * Manages one app-wide AMap location client. The instance from getInstance must first receive a
 * context and listener through init. After that, startLocation builds and starts a repeating,
 * high-accuracy client, and destroy stops and releases it. While a client is running, later start
 * calls are ignored, so a new interval only takes effect after destroy.
 */
package melmera.sport.lemonrunning.map;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

public class LocationManager2 {
	private Context context;

	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption locationOption = null;
	public AMapLocationListener listener;
	
	public void init(Context context,AMapLocationListener listener) {
		this.context = context;
		this.listener = listener;
	}

	// 开始定位（已在定位时不重复启动）
	public void startLocation(long millisTime) {
		// A client that is running makes this call do nothing, so a different millisTime passed
		// meanwhile has no effect; init must have run first, because the client is built from the
		// stored context and listener.
		if (locationClient == null || !locationClient.isStarted()) {
			locationClient = new AMapLocationClient(context);
			// 设置定位参数
			locationClient.setLocationListener(listener);
			// The options ask for repeated fixes every millisTime milliseconds, refuse mock
			// locations and skip address lookup.
			locationOption = new AMapLocationClientOption();
			locationOption
					.setLocationMode(AMapLocationMode.Hight_Accuracy);
			locationOption.setNeedAddress(false);
			locationOption.setOnceLocation(false);
			locationOption.setWifiActiveScan(true);
			locationOption.setMockEnable(false);
			locationOption.setInterval(millisTime);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
		} 
	}
	
	public void  destroy(){
		if(null != locationClient) {
			if (locationClient.isStarted()) {
				locationClient.stopLocation();
			}  
			locationClient.onDestroy();  
		}
			// Both fields are cleared even when no client existed, so the next startLocation
			// always builds a fresh client and options.
			locationClient = null;
			locationOption = null;
	}
	
	private static LocationManager2 instance = null;
	private LocationManager2() {
	}

	public static LocationManager2 getInstance() {
		if (instance == null) { // first check
			synchronized (LocationManager2.class) {
				// The check is repeated inside the lock, so two threads that both pass the first
				// check still create only one instance.
				if (instance == null) { // second check
					instance = new LocationManager2();
				}
			}
		}
		return instance;
	}
}

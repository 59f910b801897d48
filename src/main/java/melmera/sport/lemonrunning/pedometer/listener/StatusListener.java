package melmera.sport.lemonrunning.pedometer.listener;

/**
 * 状态监听接口
 */
public interface StatusListener {
	/**
	 * 状态改变回调
	 *
	 * @param status 新状态
	 */
	public void onStatusChanged(String status);
}

/*
 * Owns one broadcast receiver that dispatches room events to the given listener. register creates
 * it on first call and listens for the supplied actions, and unregister detaches it.
 */
package melmera.sport.lemonrunning.receiver;

import android.content.Context;
import android.content.IntentFilter;

/**
 * RunRoom的接受器，客户端使用时，在该接受器中添加相应的事件监听器
 */
public class RunRoomReceiver {
		
	private RunRoomMessageReceiver receiver;	// 消息接收器
	
	private Context context;	// 注册到哪个上下文
	RunRoomListener listener;	// RunRoom事件监听器
	
	/**
	 * 创建RunRoom的对象。
	 * @param context	注册广播所用的上下文
	 * @param listener	相应的事件监听器
	 */
	public RunRoomReceiver(Context context, RunRoomListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 从上下文中注销消息接收器
	 */
	public void unregister() {
		try {
			// If register never ran, receiver is still null; any exception here is swallowed
			// silently.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 将消息接收器注册在上下文中，用于区分不同的类型广播
	 * @param actions 要监听的广播action
	 */
	public void register(String... actions) {
		if (receiver == null) {
			receiver = new RunRoomMessageReceiver(this);
		}
		
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		
		try {
			// A failed registration is swallowed silently, and a second register call reuses the
			// same receiver object with the new filter.
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}
}

/*
 * Drives the pedometer service by message code. Code 1 ticks the run clock every second. Code 2
 * pushes distance and pace once. Code 3 saves the record if a room is set, then ends the run. Code
 * 4 reports GPS state every five seconds and syncs room progress. Codes 1 and 4 reschedule
 * themselves until isDestroyed is set, so one initial send keeps each loop alive, and
 * removeMessages before each resend stops copies from stacking. Each branch reads and writes the
 * host service's fields and passes results to every non-null callback.
 */
package melmera.sport.lemonrunning.pedometer.service;

import android.os.Handler;
import android.os.Message;

import melmera.sport.lemonrunning.pedometer.settings.PreferenceStore;
import melmera.sport.lemonrunning.util.RunCalculator;

/**
 *  计步器服务处理器：负责监控、校准、回调、保存跑步纪录
 */
class PedometerHandler extends Handler {
	
	//-------------- Fields --------------
	final PedometerService service;	// 宿主Service
	
	//---------------- 1-Methods ------------------
	PedometerHandler(PedometerService service){
		this.service = service;
	}
	
	/**
	 * 监控、校准、回调、保存跑步纪录
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 计时
			// Runs while isRecording, or while not isRecording but a roomId is still set.
			if (service.isRecording || (!service.isRecording && service.roomId != -1)) {
				
				// Elapsed time is time banked from earlier segments plus time since the stored
				// start. For example, 60000 ms banked and a start 5000 ms ago give 65000 ms.
				long usingTime = PreferenceStore.getInstance().getLong("USEING_TIME", 0);
				long startTime = PreferenceStore.getInstance().getLong("START_TIME",	System.currentTimeMillis());
				// 计算当前跑步时间
				service.runDuration = usingTime + (System.currentTimeMillis() - startTime);
				
				// 计算后，检验跑步时间是否达到预期
				if (service.roomId != -1 && service.roomType == 0
						&& service.runDuration >= service.roomDuration) {
					// In a room of type 0, the duration is capped at the room's target, so
					// callbacks never receive a larger value.
					service.runDuration = service.roomDuration;
				}
				// 回调时间更新
				for (int i = 0; i < service.callbacks.size(); i++) {
					if (service.callbacks.get(i) != null)
						service.callbacks.get(i).onDurationUpdate(service.runDuration);
				}
			}
			// 每一秒处理一次
			service.handler.removeMessages(1);
			if (!service.isDestroyed) 
				service.handler.sendEmptyMessageDelayed(1, 1000);
			break;
		case 2:// 里程
			if (service.isRecording) {
				if (service.roomId != -1 && service.roomType == 1
						&& service.runDistance >= service.targetDistance) {
					// A room of type 1 caps distance at targetDistance in the same way, before
					// pace is formatted from currentSpeed.
					service.runDistance = service.targetDistance;
				}
				// 回调里程更新
				for (int i = 0; i < service.callbacks.size(); i++) {
					if (service.callbacks.get(i) != null) {						
						service.callbacks.get(i).onDistanceUpdate(service.runDistance,	RunCalculator.formatPaceMinSec(service.currentSpeed));
					}
				}
			}
			break;
		case 3:// 保存跑步记录并结束跑步
			if (service.roomId != -1) {
				service.saveRunRecord();
			}
			service.finishRun();
			break;

		case 4:
			// 回调GPS状态
			for (int i = 0; i < service.callbacks.size(); i++) {
				if (service.callbacks.get(i) != null)
					service.callbacks.get(i).onStepUpdate(service.iconRes);
			}
			// A room run syncs its progress and gets its live place back; no step detector runs, so no steps
			if (service.roomId != -1 && service.isRecording)
				service.requestSync(service.runDuration, 0, 0, 0, service.runDistance);
			// 每5秒回调一次
			service.handler.removeMessages(4);
			if (!service.isDestroyed)
				service.handler.sendEmptyMessageDelayed(
						4, 5000);
			break;

		default:
			break;
		}
	}
	
}

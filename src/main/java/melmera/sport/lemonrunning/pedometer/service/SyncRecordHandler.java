/*
 * Handles two message codes for the sync service. Code 11 broadcasts a history-record request from
 * the service and then starts loading records. Code 10 stops the service. Any other code is
 * ignored.
 */
package melmera.sport.lemonrunning.pedometer.service;

import android.os.Handler;
import android.os.Message;

import melmera.sport.lemonrunning.receiver.BroadcastSender;
import melmera.task.RecordCommitter;

/**
 * 跑步记录同步消息处理器的Handler
 */
class SyncRecordHandler extends Handler {
	
	final SyncRecordService syncService;
	
	SyncRecordHandler(SyncRecordService syncRecordService) {
		this.syncService = syncRecordService;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 11:// 广播请求历史记录并加载记录
			BroadcastSender.getInstance().send(syncService, "action_request_history_record");
			RecordCommitter.getInstance().loadRecords();
			break;
		case 10:// 停止服务
			syncService.stopSelf();
			break;
		default:
			break;
		}
	}
}

/*
 * Runs RunSessionManager's UI steps on the handler's thread. Message 1 shows the resume dialog; 2
 * opens the outside-run page with the saved room extras; 3 stops the pedometer service and opens
 * the room detail page; 4 stops it and opens the room history page with the current run record.
 * Other codes are ignored.
 */
package melmera.sport.lemonrunning.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import melmera.sport.lemonrunning.pedometer.service.PedometerService;
import melmera.sport.lemonrunning.ui.activity.OutSideRunActivity;
import melmera.sport.lemonrunning.ui.activity.RoomHistoryRecordActivity;
import melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivity;

class SessionHandler extends Handler {

	final RunSessionManager manager;
	
	SessionHandler(RunSessionManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.manager.showDialog();
			break;
		case 2:
			ActivityNavigator.getInstance().navigate(this.manager.activity,
					OutSideRunActivity.class, manager.extras, false);			
			break;
		case 3:
			// Stopping PedometerService first ends step counting before either room page opens.
			this.manager.activity.stopService(new Intent(
					this.manager.activity, PedometerService.class));
			ActivityNavigator.getInstance().navigate(this.manager.activity,
					RunRoomDetailActivity.class, manager.extras, false);
			break;
		case 4:
			this.manager.activity.stopService(new Intent(
					this.manager.activity, PedometerService.class));
			// A fresh Bundle is used here instead of manager.extras, and runRecord is passed as a
			// Serializable.
			Bundle extras = new Bundle();
			extras.putSerializable("KEY_ROOM_HISTORY_RECORD",
					this.manager.runRecord);
			ActivityNavigator.getInstance().navigate(this.manager.activity,
					RoomHistoryRecordActivity.class, extras, false);
		}
	}
}

package melmera.sport.lemonrunning.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "action_medal_gain" and hands the user id and the gained medal ids to the listener.
 */
public class MedalGainReceiver extends BroadcastReceiver {

	private RoomRecordCallback listener;

	public void setListener(RoomRecordCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("action_medal_gain".equals(intent.getAction()) && listener != null) {
			long userId = intent.getLongExtra("intent_user_id", 0L);
			int[] medalIds = intent.getIntArrayExtra("intent_medal_id_list");
			listener.onRecordReceived(userId, medalIds);
		}
	}
}

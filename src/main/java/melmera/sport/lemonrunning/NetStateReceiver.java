package melmera.sport.lemonrunning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LemonApplication for "android.net.conn.CONNECTIVITY_CHANGE". The app takes no
 * action on a connectivity change, so the broadcast is only received.
 */
public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

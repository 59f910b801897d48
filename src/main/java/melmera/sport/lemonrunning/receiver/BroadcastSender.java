package melmera.sport.lemonrunning.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's broadcasts. The receivers register through Context.registerReceiver, so a
 * plain Context.sendBroadcast reaches them.
 */
public class BroadcastSender {

	private static BroadcastSender instance = null;

	private BroadcastSender() {
	}

	public static synchronized BroadcastSender getInstance() {
		if (instance == null)
			instance = new BroadcastSender();
		return instance;
	}

	public void send(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}

	public void send(Context context, String action) {
		send(context, new Intent(action));
	}
}

/*
 * A package-private broadcast receiver whose onReceive does nothing with any intent it gets.
 */
package melmera.sport.lemonrunning.runlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RunDataEngineReceiver extends BroadcastReceiver
{

	public void onReceive(Context context, Intent intent)
	{
	}
}

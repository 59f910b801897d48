package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens one screen from another, with optional extras, and finishes the calling screen when
 * asked. Screens that take new extras through onNewIntent (MainActivity, OutSideRunActivity,
 * RunRoomDetailActivity) are declared singleTask, so an open one comes to the front instead of
 * being stacked again.
 */
public class ActivityNavigator {

	private static ActivityNavigator instance = null;

	private ActivityNavigator() {
	}

	public static synchronized ActivityNavigator getInstance() {
		if (instance == null)
			instance = new ActivityNavigator();
		return instance;
	}

	public void navigate(Context from, Class<?> to, Bundle extras, boolean finishFrom) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
		if (finishFrom && from instanceof Activity) {
			((Activity) from).finish();
		}
	}
}

package melmera.sport.lemonrunning.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the app's live screens in the order they were created, the screen started last, how many
 * screens are started (visible), and the services to stop when the app exits.
 */
public class ActivityStack {

	private static ActivityStack instance = null;

	private final List<Activity> activities = new ArrayList<Activity>();
	private final Set<Class<? extends Service>> services = new LinkedHashSet<Class<? extends Service>>();
	private Activity currentActivity = null;
	private int startedCount = 0;

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	/**
	 * Called from onCreate.
	 */
	public synchronized void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	/**
	 * Called from onDestroy.
	 */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
		if (currentActivity == activity) {
			currentActivity = activities.isEmpty() ? null : activities.get(activities.size() - 1);
		}
	}

	public synchronized void onActivityStart(Activity activity) {
		startedCount++;
		currentActivity = activity;
	}

	public synchronized void onActivityStop(Activity activity) {
		if (startedCount > 0) {
			startedCount--;
		}
	}

	/**
	 * True while a screen of the app is started, i.e. the app is in the foreground.
	 */
	public synchronized boolean isForeground() {
		return startedCount > 0;
	}

	/**
	 * True while the screen started last is still shown and not finishing, so a dialog can be
	 * put on it.
	 */
	public synchronized boolean isActive() {
		return startedCount > 0 && currentActivity != null && !currentActivity.isFinishing();
	}

	/**
	 * True while the user is in the app (a screen of it is started); screens are then not brought
	 * forward from outside.
	 */
	public synchronized boolean isBusy() {
		return startedCount > 0;
	}

	/**
	 * The screen created last that is not destroyed yet, or null.
	 */
	public synchronized Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/**
	 * The screen started last that is not destroyed yet, or null.
	 */
	public synchronized Activity getCurrentActivity() {
		return currentActivity;
	}

	public synchronized boolean hasCurrentActivity() {
		return currentActivity != null;
	}

	public synchronized boolean hasActivities() {
		return !activities.isEmpty();
	}

	/**
	 * Finishes every live screen of the given class.
	 */
	public synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * Registers a service to be stopped by exitApp.
	 */
	public synchronized void add(Service service) {
		services.add(service.getClass());
	}

	/**
	 * Stops the registered services and finishes every screen.
	 */
	public synchronized void exitApp(Context context) {
		for (Class<? extends Service> service : services) {
			context.stopService(new Intent(context, service));
		}
		services.clear();
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}

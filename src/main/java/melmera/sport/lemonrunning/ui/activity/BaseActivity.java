/*
 * Common base for the app's screens, tying each one into shared lifecycle services. onCreate gives
 * the application this activity's handler, adds the activity to ActivityStack and
 * RunSessionManager, and on API 19+ makes the status bar translucent and tints it. onStart, onStop
 * and onDestroy keep ActivityStack in step. While resumed it listens for medal broadcasts; medal
 * records build a MedalLoader only outside the two run screens and only for the logged-in user. It
 * also offers click dispatch, runtime permission requests with overridable hooks, keyboard and
 * measuring helpers, and analytics pause and resume calls.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.anthonycr.grant.PermissionsManager;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.MedalLoader;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.receiver.MedalGainReceiver;
import melmera.sport.lemonrunning.receiver.RoomRecordCallback;
import melmera.sport.lemonrunning.ui.dialog.MedalDailog;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;
import melmera.sport.lemonrunning.util.ActivityStack;
import melmera.sport.lemonrunning.util.RunSessionManager;
import melmera.sport.lemonrunning.util.StatusBarTintHelper;
import melmera.sport.lemonrunning.R;

public class BaseActivity extends AutoLayoutActivity
	implements android.view.View.OnClickListener, RoomRecordCallback
{

	private final String tag = "BaseActivity";
	private Handler handler;
	MedalDailog medalDialog;
	private MedalGainReceiver medalGainReceiver;
	private melmera.sport.lemonrunning.ui.dialog.MessageDialog progressDialog;
	List<Medal> medals;
	/**
	 * Replaced by onRecordReceived each time a qualifying medal record arrives.
	 */
	MedalLoader runRecord;
	/**
	 * Set in the constructor to a BaseActivityErrorListener bound to this activity.
	 */
	protected com.android.volley.Response.ErrorListener requestQueue;
	/**
	 * Read only in onCreate, so setStatusBarColor changes the tint only if it is called before
	 * super.onCreate runs.
	 */
	private int statusBarColor;

	public BaseActivity()
	{
		progressDialog = null;
		statusBarColor = R.color.status_bar_default;
		medalGainReceiver = null;
		// Each instance makes its own handler and hands it to the application in onCreate and
		// onResume. The most recently created or resumed screen therefore holds it.
		handler = new BaseActivityHandler(this);
		requestQueue = new BaseActivityErrorListener(this);
	}

	/**
	 * Registers for "action_medal_gain" and is called from onResume. onPause undoes it through
	 * unregisterMedalReceiver, so each resume registers a fresh receiver.
	 */
	private void registerMedalReceiver()
	{
		medalGainReceiver = new MedalGainReceiver();
		medalGainReceiver.setListener(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("action_medal_gain");
		registerReceiver(medalGainReceiver, intentfilter);
	}

	// Toggles FLAG_TRANSLUCENT_STATUS on the window
	@TargetApi(19)
	private void setTranslucentStatus(boolean flag)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutparams = window.getAttributes();
		// OR sets the translucent bit, and AND with its complement clears it; every other window
		// flag is kept.
		if (flag)
			layoutparams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutparams.flags;
		else
			layoutparams.flags = ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & layoutparams.flags;
		window.setAttributes(layoutparams);
	}

	private void unregisterMedalReceiver()
	{
		// A second call does nothing because of the null check. If unregisterReceiver throws, the
		// exception is swallowed and the field stays set.
		if (medalGainReceiver != null)
			try
			{
				unregisterReceiver(medalGainReceiver);
				medalGainReceiver = null;
			}
			catch (Exception exception) { }
	}

	protected String getEditTextString(EditText edittext)
	{
		String s;
		// TextUtils.isEmpty is true for null or zero-length text, so callers get "" rather than
		// null.
		if (TextUtils.isEmpty(edittext.getText()))
			s = "";
		else
			s = edittext.getText().toString();
		return s;
	}

	public void onClick(View view)
	{
	}

	protected void onCreate(@Nullable Bundle bundle)
	{
		super.onCreate(bundle);
		LemonApplication.getInstance().setHandler(handler);
		ActivityStack.getInstance().addActivity(this);
		RunSessionManager.getInstance().setActivity(this);
		// The translucent flag exists from API 19, so older devices keep the default status bar
		// and get no tint view.
		if (Build.VERSION.SDK_INT >= 19)
		{
			setTranslucentStatus(true);
			StatusBarTintHelper statusbartinthelper = new StatusBarTintHelper(this);
			statusbartinthelper.setStatusBarVisible(true);
			statusbartinthelper.setStatusBarBackground(statusBarColor);
		}
	}

	protected void onDestroy()
	{
		// Either dialog field may still be null here, hence the checks before closing.
		if (progressDialog != null)
			progressDialog.close();
		if (medalDialog != null)
			medalDialog.close();
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
		// Cancels only requests tagged with the literal "BaseActivity", after super.onDestroy.
		// Subclasses such as BindAccountActivity cancel their own tags themselves.
		RequestManager.getInstance().cancelRequests("BaseActivity");
	}

	protected void onLocationPermissionResult()
	{
	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterMedalReceiver();
	}

	/**
	 * For example, with OutSideRunActivity on top, any ids are ignored. On any other top screen, a
	 * non-empty ids array for the user id stored in UserPrefs replaces runRecord with a new
	 * MedalLoader. A different user id, or null or empty ids, leaves runRecord unchanged.
	 */
	public void onRecordReceived(long userId, int ids[])
	{
		String name = ActivityStack.getInstance().getTopActivity().getClass().getSimpleName();
		if (!name.equals(OutSideRunActivity.class.getSimpleName()) && !name.equals(OutSideRunMapActivity.class.getSimpleName()) && ids != null && ids.length > 0)
		{
			long currentUserId = UserPrefs.getInstance().getUserId();
			if (userId == currentUserId)
				runRecord = new MedalLoader(ids, userId);
		}
	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int grantResults[])
	{
		// Every result is forwarded to PermissionsManager so that the callbacks passed by the
		// request methods below can learn the outcome.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	protected void onRestart()
	{
		// The subclass hook runs before super.onRestart, not after it.
		onRestarted();
		super.onRestart();
	}

	protected void onRestarted()
	{
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The medal loader this screen's receiver starts reports to the application handler.
		LemonApplication.getInstance().setHandler(handler);
		registerMedalReceiver();
	}

	protected void onStart()
	{
		super.onStart();
		ActivityStack.getInstance().onActivityStart(this);
	}

	protected void onStop()
	{
		super.onStop();
		ActivityStack.getInstance().onActivityStop(this);
	}

	protected void setClickListeners(View... views)
	{
		// Every view gets this activity as its listener, so subclasses handle all clicks in one
		// onClick switch on view ids.
		int i = views.length;
		for (int j = 0; j < i; j++)
		{
			View view = views[j];
			view.setOnClickListener(this);
		}

	}

	protected void showPromptDialog(int resId)
	{
		ProgressDialog2.showMessage(this, new BaseActivityDialogClickListener(this), resId);
	}

	/**
	 * Makes the view focusable, then runs the keyboard task on the Timer's background thread after
	 * 500 ms. The finally cancels the Timer so its thread ends even if the task throws. Each call
	 * creates a new Timer.
	 */
	protected void focusViewDelayed(View view) {
        view.setFocusable(true);
        final Timer timer = new Timer();
        final TimerTask timertask = new BaseActivityShowKeyboardTask(this, view);
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    timertask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 500L);
	}

	public void hideSoftInput(View view) {
        InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	protected void measureView(View view) {
        // Both specs are UNSPECIFIED with size 0, so the view reports its own desired size, and
        // the measured width and height can be read before layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	/**
	 * These hooks are empty here, left for subclasses to override.
	 */
	protected void onCameraPermissionResult()
	{
	}
	protected void onStoragePermissionResult()
	{
	}

	protected void openLocationSettings()
	{
		startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
	}

	protected void requestCameraPermission()
	{
		// Each request method passes a callback object bound to this activity, and
		// PermissionsManager asks the user only for permissions not yet granted.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {
			"android.permission.CAMERA"
		}, new BaseActivityCameraPermission(this));
	}

	protected void requestLocationPermission()
	{
		// Fine and coarse location are asked for together in one request.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
		}, new BaseActivityLocationPermission(this));
	}

	protected void requestStoragePermission()
	{
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[] {
			"android.permission.WRITE_EXTERNAL_STORAGE"
		}, new BaseActivityStoragePermission(this));
	}

	protected void setStatusBarColor(int color)
	{
		statusBarColor = color;
	}
}

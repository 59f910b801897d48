/*
 * Shows a loading screen and starts loading chat conversations. On the first onResume it starts a
 * DelayStartTask with a 2000 ms delay and first page 0. On destruction it cancels requests tagged
 * LoadingActivity and removes pending handler messages with what 0.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.easechat.EaseChatManager;

public class LoadingActivity extends BaseActivity {


	private void startDelayedLaunch(long delayMills, int firstPage) {
        new DelayStartTask(this, delayMills, firstPage).start();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBarColor(R.color.base_white);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		EaseChatManager.getInstance().loadConversations();

	}

	@Override
	protected void onDestroy() {
		RequestManager.getInstance().cancelRequests("LoadingActivity");
		// A screen recreated meanwhile schedules its own launch.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The 2000 ms delayed launch with first page 0 is started only once for this screen.
		if (!launchScheduled) {
			launchScheduled = true;
			startDelayedLaunch(2000L, 0);
		}
	}

	Handler handler = new LoadingHandler(this);

	/**
	 * False on a new instance and set in onResume, so later resumes of the same instance start no
	 * second task.
	 */
	private boolean launchScheduled;
}

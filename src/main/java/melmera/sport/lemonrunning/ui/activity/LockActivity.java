/*
 * Shows a page over the lock screen that the user leaves only through its unlock button, because
 * back presses are ignored.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import melmera.sport.lemonrunning.R;

public class LockActivity extends BaseActivity {

	private Button unlockButton;

	/**
	 * Left empty so the back key cannot close the page.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_fragment_lock_bt_unlock:
			finish();
			break;
		default:
			// Other view ids fall through to BaseActivity's click handling.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.base_white);
        super.onCreate(savedInstanceState);
		// These flags let the window show above the lock screen and dismiss a non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock);
		unlockButton = (Button) findViewById(R.id.common_fragment_lock_bt_unlock);
		setClickListeners(unlockButton);
	}

}

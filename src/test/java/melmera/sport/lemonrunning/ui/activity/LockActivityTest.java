/*
 * Checks that the lock screen's window is flagged to show over the keyguard, that a back press
 * leaves it open, and that its unlock button finishes it.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    @Test
    public void backDoesNothingAndUnlockClosesTheScreen() throws Exception {
        Activity lock = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), LockActivity.class));
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

        // Both the press and the release are sent, so back handling on either event would show up
        // as finishing.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());

        lock.findViewById(R.id.common_fragment_lock_bt_unlock).performClick();
        assertTrue(lock.isFinishing());
    }
}

/*
 * Drives the settings screen, reached from the main screen's mine tab after signing in against the
 * test server. One case checks that the sound switch is stored and survives a new screen, and that
 * four rows each open their own screen. The other confirms log-out through a dialog and follows
 * the app back to the splash screen. The main activity is kept in a field because the log-out case
 * has to hand it a new intent.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /**
     * Set by openSettings and used by the log-out case to deliver the returning intent to the
     * running main screen.
     */
    private Activity main;

    /** Signed in: main screen, mine tab, the settings icon; returns the settings screen. */
    private Activity openSettings(String phone) throws Exception {
        JobSupport.signIn(phone, "设置者");
        main = Start.launch(2000);
        // Launch must land on the main screen, which needs the sign-in above.
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.tab_mine).performClick();
        // Drains the looper so the tab switch shows the mine view before its settings icon is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings_icon).performClick();
        return Start.followStartedActivities(main);
    }

    @Test
    public void soundSwitchIsKeptAndRowsOpenTheirScreens() throws Exception {
        Activity setting = openSettings("13900001201");
        assertEquals(SettingActivity.class, setting.getClass());
        Switch sound = setting.findViewById(R.id.sw_setting);
        // The switch starts on when nothing has been stored, matching the default of true read
        // below.
        assertTrue(sound.isChecked());
        sound.performClick();
        // One click turns it off and stores false under sp_sound.
        assertFalse(SettingsStore.getInstance().getBoolean("sp_sound", true));
        // A new settings screen reads the stored value, so its switch comes up off.
        Activity again = Start.startActivity(new Intent(setting, SettingActivity.class));
        assertFalse(((Switch) again.findViewById(R.id.sw_setting)).isChecked());

        // Rows and target screens are paired by index.
        int[] rows = {R.id.rl_setting_profile, R.id.rl_setting_bind, R.id.rl_setting_message_notice, R.id.rl_setting_about};
        Class<?>[] screens = {ChangeUserInfoActivity.class, BindAccountActivity.class, MessageNoticeActivity.class, AboutLemonActivity.class};
        for (int i = 0; i < rows.length; i++) {
            again.findViewById(rows[i]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each target screen must also start and be of the expected class.
            assertEquals(screens[i], Start.startActivity(next).getClass());
        }
    }

    @Test
    public void logOutAfterTheConfirmReturnsToTheGuideScreen() throws Exception {
        Activity setting = openSettings("13900001202");
        setting.findViewById(R.id.img_setting_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // While the dialog shows, the user is still signed in.
        assertTrue(confirm.isShowing());
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        confirm.findViewById(R.id.btn_primary).performClick();
        // Confirming signs the user out and closes the dialog.
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        assertFalse(confirm.isShowing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity is singleTask: the system hands the intent to the running one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        // The main screen passes the log-out on by starting the splash screen.
        assertEquals(SplashActivity.class, Start.followStartedActivities(main).getClass());
        // The chat client's log-out finishes in the background, so it is waited for.
        JobSupport.waitUntil("the chat log-out", () -> !com.hyphenate.chat.EMClient.getInstance().isLoggedInBefore());
    }
}

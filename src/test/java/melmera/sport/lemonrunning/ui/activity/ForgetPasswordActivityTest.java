/*
 * Tests the forgot-password flow (guide screen, log-in screen, reset screen) against the local
 * server, whose verifyCode returns the SMS code it issued for a phone. setUp clears the settings
 * store so each test starts like a fresh install. The teardown drops pending requests and lets the
 * main looper run past the toast timer. loginCode asks the server directly which password it
 * accepts now, independent of what the app stored.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;

import java.time.Duration;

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
import server.LemonServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * Kept so the tests can read the code the server issued.
     */
    private LemonServer server;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        // a fresh install: the settings singleton outlives the test before
        SettingsStore.getInstance().clear();
    }

    /** ToastManager keeps its toast until its 1.5 s timer ends it: let that pass before the next test. */
    @After
    public void letTheToastEnd() throws Exception {
        JobSupport.dropPendingRequests();
        // Two seconds is longer than the toast's 1.5 s timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int loginCode(String phone, String password) throws Exception {
        // Unauthenticated call (user 0, no token). Phone and password are pasted unescaped into
        // the JSON, which works for the plain digits and letters used here. Only error_code is
        // returned.
        return JobSupport.api("POST", "account/login", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}", 0, null)
                .get("error_code").getAsInt();
    }

    /** Guide screen -> log-in -> forgot password, the phone filled in and the SMS code requested. */
    private Activity requestCode(Activity splash, String phone) throws Exception {
        splash.findViewById(R.id.tv_regist_login).performClick();
        Activity login = Start.followStartedActivities(splash);
        login.findViewById(R.id.app_account_password_forget).performClick();
        Activity forget = Start.followStartedActivities(login);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        ((EditText) forget.findViewById(R.id.account_input_field)).setText(phone);
        // The code request is answered asynchronously, so callers wait for server.verifyCode
        // before using it.
        forget.findViewById(R.id.fragment_regist_code).performClick();
        return forget;
    }

    private static void submit(Activity forget, String code, String password) {
        ((EditText) forget.findViewById(R.id.code_input_field)).setText(code);
        ((EditText) forget.findViewById(R.id.password_input_field)).setText(password);
        forget.findViewById(R.id.common_regist).performClick();
    }

    @Test
    public void newPasswordWithTheCodeSignsInAndTheOldOneNoLongerWorks() throws Exception {
        JobSupport.registerUser("13700000021", "oldpass1", "健忘者");
        Activity splash = Start.launch(2000);
        Activity forget = requestCode(splash, "13700000021");
        JobSupport.waitUntil("the code", () -> server.verifyCode("13700000021") != null);
        submit(forget, server.verifyCode("13700000021"), "newpass1");
        JobSupport.waitUntil("signed in", () -> UserPrefs.getInstance().isLoggedIn()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // SplashActivity is singleTask: the screen above it goes, the running one gets the intent.
        forget.finish();
        // finish() only marks the screen as finishing; this call runs its onDestroy.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(forget);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(splash, back);
        // With the user now logged in, the splash screen, given the intent, goes on to the main
        // screen.
        assertEquals(MainActivity.class, Start.followStartedActivities(splash).getClass());

        assertEquals(String.valueOf(UserPrefs.getInstance().getUserId()), EMClient.getInstance().getCurrentUser());
        // Checked on the server itself, so the result does not depend on anything the app stored.
        assertEquals(111, loginCode("13700000021", "oldpass1"));
        assertEquals(0, loginCode("13700000021", "newpass1"));
    }

    @Test
    public void unknownPhoneGetsNoCodeAndAWrongCodeKeepsTheOldPassword() throws Exception {
        JobSupport.registerUser("13700000022", "oldpass1", "粗心者");
        // 13700000029 was never registered; only 13700000022 was.
        Activity forget = requestCode(Start.launch(2000), "13700000029");
        JobSupport.waitUntil("the unknown phone", () -> forget.getString(R.string.error_phone_not_found).equals(JobSupport.toastText()));

        ((EditText) forget.findViewById(R.id.account_input_field)).setText("13700000022");
        forget.findViewById(R.id.fragment_regist_code).performClick();
        JobSupport.waitUntil("the code", () -> server.verifyCode("13700000022") != null);
        // Sends a code that cannot be the issued one. If 000000 was issued, 000001 is sent; for
        // any other issued code, 000000 is sent.
        submit(forget, server.verifyCode("13700000022").equals("000000") ? "000001" : "000000", "newpass1");
        // Right after submit, the latest dialog is the loading dialog; when it closes, the refusal
        // has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        JobSupport.waitUntil("the refusal", () -> !loading.isShowing());
        // No screen was started, no log-in was stored, and the old password still works.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        assertEquals(0, loginCode("13700000022", "oldpass1"));
    }
}

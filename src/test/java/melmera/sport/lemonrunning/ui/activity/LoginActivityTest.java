/*
 * Tests phone-and-password log-in from the guide screen against the local server. setUp clears the
 * settings store so each test starts like a fresh install. The teardown drops pending requests and
 * lets the toast timer run out. fill only types into the two fields; the tests click the log-in
 * button themselves.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.util.SettingsStore;
import melmera.store.RoomDetailStore;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        // a fresh install: the settings singleton outlives the test before
        SettingsStore.getInstance().clear();
    }

    /** ToastManager keeps its toast until its 1.5 s timer ends it: let that pass before the next test. */
    @After
    public void letTheToastEnd() throws Exception {
        JobSupport.dropPendingRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void fill(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.account_input_field)).setText(phone);
        ((EditText) login.findViewById(R.id.password_input_field)).setText(password);
    }

    @Test
    public void registeredUserLogsInAndTheirRoomIsLoaded() throws Exception {
        JsonObject user = JobSupport.registerUser("13700000011", "secret1", "登录者");
        long userId = user.get("user_id").getAsLong();
        // Created through the API before the app logs in, starting an hour from now. The app
        // should fetch it after log-in.
        long roomId = JobSupport.api("POST", "room/create", "{\"name\":\"晨跑团\",\"type\":1,\"distance\":5000,\"start\":"
                + (System.currentTimeMillis() + 3600000) + "}", userId, user.get("token").getAsString())
                .getAsJsonObject("data").get("room_id").getAsLong();

        Activity splash = Start.launch(2000);
        splash.findViewById(R.id.tv_regist_login).performClick();
        Activity login = Start.followStartedActivities(splash);
        fill(login, "13700000011", "secret1");
        login.findViewById(R.id.common_login).performClick();
        JobSupport.waitUntil("back to the guide screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // SplashActivity is singleTask: the log-in screen above it goes, the running one gets the intent.
        login.finish();
        // finish() only marks the screen as finishing; this call runs its onDestroy.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(splash, back);
        assertEquals(MainActivity.class, Start.followStartedActivities(splash).getClass());

        assertEquals(userId, UserPrefs.getInstance().getUserId());
        assertEquals(String.valueOf(userId), EMClient.getInstance().getCurrentUser());
        // The room is fetched after log-in and stored under both the room id and the user id.
        JobSupport.waitUntil("the latest room", () -> RoomDetailStore.getInstance().findByRoomAndUser(roomId, userId) != null);
    }

    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldAreRefused() throws Exception {
        JobSupport.registerUser("13700000012", "secret1", "忘性大");
        Activity splash = Start.launch(2000);
        splash.findViewById(R.id.tv_regist_login).performClick();
        Activity login = Start.followStartedActivities(splash);

        fill(login, "13700000012", "");
        // With the password empty the button is disabled, so no request can be sent.
        assertFalse(login.findViewById(R.id.common_login).isEnabled());

        fill(login, "13700000012", "secret9");
        login.findViewById(R.id.common_login).performClick();
        // Each refusal is recognised only by the text of its toast.
        JobSupport.waitUntil("the wrong password", () -> login.getString(R.string.string_hint_nopass).equals(JobSupport.toastText()));

        fill(login, "13700000019", "secret1");
        login.findViewById(R.id.common_login).performClick();
        JobSupport.waitUntil("the unknown phone", () -> login.getString(R.string.string_hint_new).equals(JobSupport.toastText()));
        // Neither refusal started a screen or stored a log-in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }
}

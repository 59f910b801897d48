/*
 * Runs the app against the server started in this JVM and its chat relay to check how a signed-in
 * app reacts when its chat connection is taken away. A log-in on another device or removal of the
 * chat user must force it out to the guide screen, while a chat log-in elsewhere with the app's
 * session still valid must end with the app logged in again. Each test signs in through JobSupport
 * before launching, so the launch lands on the main screen.
 */
package melmera.sport.lemonrunning.easechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.ui.activity.MainActivity;
import melmera.sport.lemonrunning.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatConnectionTest {

    @After
    public void dropPendingRequests() throws Exception {
        JobSupport.dropPendingRequests();
    }

    /**
     * Makes sure the server is up and the app's server setting points at it before any sign-in.
     */
    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    /** The app, forced out, brings its main screen back, which goes on to the guide screen marked as a forced exit. */
    private static void assertForcedOut(Activity main) throws Exception {
        // The forced exit shows up as a new activity start on the main screen's own queue, and the
        // wait lasts at most 15 s.
        JobSupport.waitUntil("main screen again", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The restart intent is handed to the same MainActivity instance through onNewIntent; it
        // is this call that leads to the guide-screen start checked next.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
        // Without this extra, the guide screen would be an ordinary start rather than one marked
        // as a forced exit.
        assertTrue(guide.getBooleanExtra("intent_is_go_out", false));
    }

    @Test
    public void logInOnAnotherDeviceLogsTheUserOut() throws Exception {
        JsonObject me = JobSupport.signIn("13900000601", "跑者辛");
        Activity main = Start.launch(2000);
        // An account log-in with the same phone and password, sent with no cookie, plays the
        // second device.
        JobSupport.api("POST", "account/login", "{\"phone\":\"13900000601\",\"password\":\"secret1\"}", 0, null);
        // Logging the same user in to the chat relay from a second session is what takes the app's
        // chat connection away.
        JobSupport.chatLogin(me);
        assertForcedOut(main);
    }

    @Test
    public void removedChatUserIsLoggedOut() throws Exception {
        JsonObject me = JobSupport.signIn("13900000611", "跑者壬");
        Activity main = Start.launch(2000);
        // The server drops the chat account directly, with no API call from another device.
        JobSupport.server().removeChatUser(me.get("user_id").getAsLong());
        assertForcedOut(main);
    }

    @Test
    public void chatLogInElsewhereWithTheSessionStillValidLogsInAgain() throws Exception {
        JsonObject me = JobSupport.signIn("13900000621", "跑者癸");
        String myId = me.get("user_id").getAsString();
        Start.launch(2000);
        JobSupport.chatLogin(me);
        // A second user's session is needed only as the sender of the probe messages below.
        String other = JobSupport.chatLogin(JobSupport.registerUser("13900000622", "secret2", "钟十三"));
        // Each round sends one message and pauses 200 ms; the condition holds once the app's chat
        // client counts an unread message, which shows it is connected again.
        JobSupport.waitUntil("chat back", () -> {
            try {
                JobSupport.chatSend(other, myId, "Chat", "回来了");
                Thread.sleep(200);
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed send is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0;
        });
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        // The chat client must still be logged in as the original user, not merely connected.
        assertEquals(myId, EMClient.getInstance().getCurrentUser());
    }
}

/*
 * Runs WeChat log-in twice on one installation. A new WeChat user goes through WXEntryActivity to
 * the nickname screen, which already has a default name filled in, and then to profile completion.
 * After log-out, the same WeChat user skips registration, lands on the main screen, and gets the
 * same user id and chat account.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.wxapi.WXEntryActivity;

/** WeChat log-in through the stand-in WeChat (one WeChat user per installation). */
@RunWith(RobolectricTestRunner.class)
public class LoginWeChatTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
    }

    @Test
    public void newWeChatUserCompletesTheProfileAndComesBackToTheMainScreen() throws Exception {
        Activity splash = Start.launch(2000);
        splash.findViewById(R.id.btn_regist_wx).performClick();
        // WeChat approves and answers through the app's WXEntryActivity
        Activity entry = JobSupport.nextScreen(splash);
        assertEquals(WXEntryActivity.class, entry.getClass());
        Activity next = JobSupport.nextScreen(entry);
        assertEquals(RegistNextActivity.class, next.getClass());
        String name = ((EditText) next.findViewById(R.id.editText_nickName)).getText().toString();
        // The name is the assertion's message, so a failure shows what was filled in.
        assertTrue(name, name.startsWith("微信用户"));
        // The user id and the chat log-in already exist on the nickname screen, before it is
        // finished.
        long userId = UserPrefs.getInstance().getUserId();
        assertEquals(String.valueOf(userId), EMClient.getInstance().getCurrentUser());
        next.findViewById(R.id.btn_finish).performClick();
        assertEquals(RegistCompleteInfoActivity.class, JobSupport.nextScreen(next).getClass());

        // the same WeChat user again, after a log-out
        UserPrefs.getInstance().logout();
        // The chat log-out finishes asynchronously, so the app is relaunched only after it is
        // done.
        JobSupport.waitUntil("the chat log-out", () -> !EMClient.getInstance().isLoggedInBefore());
        splash = Start.launch(2000);
        assertEquals(SplashActivity.class, splash.getClass());
        splash.findViewById(R.id.btn_regist_wx).performClick();
        // Two hops, WXEntryActivity and then MainActivity: the known user gets no registration
        // screens.
        assertEquals(MainActivity.class, JobSupport.nextScreen(JobSupport.nextScreen(splash)).getClass());
        assertEquals(userId, UserPrefs.getInstance().getUserId());
        assertEquals(String.valueOf(userId), EMClient.getInstance().getCurrentUser());
    }
}

/*
 * Drives the registration flow end to end under Robolectric against the test server from
 * JobSupport. The guide screen opens the register screen, and a phone gets an SMS code. A code and
 * password then either lead on through nickname, avatar and body data to the main screen, or are
 * refused with a toast. Each test starts from cleared settings, and the server handle lets a test
 * read the code that was issued. The helpers requestCode and then submit act on the same register
 * activity, and the @After step runs the main looper long enough for any toast to expire.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.api.ServerSetting;
import melmera.sport.lemonrunning.util.SettingsStore;
import melmera.sport.pickerview.lib.WheelView;
import server.LemonServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    private LemonServer server;

    @Before
    public void setUp() throws Exception {
        // Kept for verifyCode, which returns the SMS code the server issued for a phone so a test
        // can type it in.
        server = JobSupport.server();
        // a fresh install: the settings singleton outlives the test before
        SettingsStore.getInstance().clear();
    }

    /** ToastManager keeps its toast until its 1.5 s timer ends it: let that pass before the next test. */
    @After
    public void letTheToastEnd() throws Exception {
        JobSupport.dropPendingRequests();
        // Two seconds is more than the 1.5 s toast timer, so a toast shown at the end of one test
        // is gone before the next test checks toastText.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; unlike idleFor it does not advance
        // the clock, so timers such as the code countdown stay where they are.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Guide screen -> register screen with the phone filled in and the SMS code requested. */
    private Activity requestCode(Activity splash, String phone) throws Exception {
        // The register button on the guide screen starts RegistActivity; followStartedActivities
        // hands back the activity that click launched, and the class check guards the rest of the
        // helper.
        splash.findViewById(R.id.tv_regist_regist).performClick();
        Activity regist = Start.followStartedActivities(splash);
        assertEquals(RegistActivity.class, regist.getClass());
        ((EditText) regist.findViewById(R.id.regist_phone_input)).setText(phone);
        // The click only sends the code request; each caller waits for its own outcome (the
        // countdown, a toast or the issued code).
        regist.findViewById(R.id.regist_get_code_icon).performClick();
        return regist;
    }

    private static void submit(Activity regist, String code, String password) {
        ((EditText) regist.findViewById(R.id.regist_code_input)).setText(code);
        ((EditText) regist.findViewById(R.id.regist_password_input)).setText(password);
        // Both fields are filled before the click, so the register button reads the code and the
        // password together.
        regist.findViewById(R.id.regist_btn).performClick();
    }

    @Test
    public void newUserRegistersWithAnAvatarAndReachesTheMainScreen() throws Exception {
        // Storage is granted and mounted before launch so that the avatar steps below find
        // writable external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Start.launch(2000);
        Activity regist = requestCode(splash, "13700000001");
        // Once the countdown shows 59, ten seconds of virtual time must bring it to 49, one step
        // per second: 59 - 10 = 49.
        JobSupport.waitUntil("the countdown", () -> text(regist, R.id.regist_get_code_icon).equals("重新获取(59)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("重新获取(49)", text(regist, R.id.regist_get_code_icon));

        // The code the server really issued, so this registration goes through.
        submit(regist, server.verifyCode("13700000001"), "secret1");
        Activity next = JobSupport.nextScreen(regist);
        assertEquals(RegistNextActivity.class, next.getClass());
        // Login to the chat service has already happened by the time the nickname screen is shown.
        assertTrue(EMClient.getInstance().isLoggedInBefore());

        // avatar: album, then the square crop
        ((EditText) next.findViewById(R.id.editText_nickName)).setText("新跑者");
        next.findViewById(R.id.cirmgView_avatar).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        // The first picker item is the album; the next intent started for a result must be
        // ACTION_PICK.
        picker.getContentView().findViewById(R.id.avatarPickerFirstItem).performClick();
        ShadowActivity shadow = shadowOf(next);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Returning an image URI from the album is what makes the activity start the crop intent
        // checked next.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result comes back as a Bitmap in the "data" extra. A solid 300x300 square is
        // enough for the uploaded avatar to decode at the end.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xffff8800);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        next.findViewById(R.id.btn_finish).performClick();
        Activity info = JobSupport.nextScreen(next);
        assertEquals(RegistCompleteInfoActivity.class, info.getClass());

        // sex, height and weight pickers
        info.findViewById(R.id.regist_complete_gender_switch).performClick();
        info.findViewById(R.id.regist_complete_height_tab).performClick();
        ((WheelView) info.findViewById(R.id.options1)).setCurrentItem(120);
        info.findViewById(R.id.btnSubmit).performClick();
        info.findViewById(R.id.regist_complete_weight_tab).performClick();
        ((WheelView) info.findViewById(R.id.options1)).setCurrentItem(45);
        info.findViewById(R.id.btnSubmit).performClick();
        assertEquals("180", text(info, R.id.regist_complete_height_input));
        assertEquals("65", text(info, R.id.regist_complete_weight_input));
        info.findViewById(R.id.regist_complete_btn).performClick();
        // The guide screen is started from the application, so the wait polls the application's
        // started activities rather than the info activity's.
        JobSupport.waitUntil("back to the guide screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), login.getComponent().getClassName());
        // SplashActivity is singleTask: the system hands the intent to the running one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(splash, login);
        assertEquals(MainActivity.class, Start.followStartedActivities(splash).getClass());

        long userId = UserPrefs.getInstance().getUserId();
        // The stored user id doubles as the chat user name and as the key of the profile fetched
        // next.
        assertEquals(String.valueOf(userId), EMClient.getInstance().getCurrentUser());
        JsonObject me = JobSupport.api("GET", "profile/" + userId, null, userId, UserPrefs.getInstance().getToken())
                .getAsJsonObject("data");
        assertEquals("新跑者", me.get("name").getAsString());
        assertEquals(1, me.get("sex").getAsInt());
        assertEquals(180, me.get("height").getAsInt());
        assertEquals(65, me.get("weight").getAsInt());
        String avatar = me.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("http://img.example/avatar/"));
        // The avatar URL goes through ServerSetting.rewrite before it is opened. A 200 with a
        // decodable body shows the cropped bitmap was uploaded and stored.
        HttpURLConnection stored = (HttpURLConnection) new URL(ServerSetting.rewrite(avatar)).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertNotNull(BitmapFactory.decodeStream(stored.getInputStream()));
    }

    @Test
    public void aRegisteredPhoneGetsNoCode() throws Exception {
        // Registered beforehand, so the code request for the same phone is refused.
        JobSupport.registerUser("13700000002", "secret1", "老用户");
        Activity regist = requestCode(Start.launch(2000), "13700000002");
        JobSupport.waitUntil("the refusal", () -> regist.getString(R.string.error_phone_used).equals(JobSupport.toastText()));
        // After the refusal the button keeps its first label and stays enabled: no countdown was
        // started.
        assertEquals("获取验证码", text(regist, R.id.regist_get_code_icon));
        assertTrue(regist.findViewById(R.id.regist_get_code_icon).isEnabled());
    }

    @Test
    public void aWrongCodeAndAPhoneTakenMeanwhileAreRefused() throws Exception {
        Activity regist = requestCode(Start.launch(2000), "13700000003");
        JobSupport.waitUntil("the code", () -> server.verifyCode("13700000003") != null);
        String code = server.verifyCode("13700000003");
        // This picks a code that is sure to differ from the issued one: "000001" if the server
        // happened to issue "000000", otherwise "000000".
        submit(regist, code.equals("000000") ? "000001" : "000000", "secret1");
        JobSupport.waitUntil("the wrong code", () -> regist.getString(R.string.error_permission_deny).equals(JobSupport.toastText()));

        // Another user takes the same phone after the code was issued, so resubmitting the correct
        // code must now fail with user_bid_exist.
        JobSupport.registerUser("13700000003", "secret2", "抢先者");
        submit(regist, code, "secret1");
        JobSupport.waitUntil("the taken phone", () -> regist.getString(R.string.user_bid_exist).equals(JobSupport.toastText()));
        // Due tasks are run before the checks, so a screen change or login triggered by the
        // refusal would already show.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }
}

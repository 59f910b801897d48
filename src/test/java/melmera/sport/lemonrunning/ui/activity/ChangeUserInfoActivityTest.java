/*
 * Exercises the profile editor end to end: loading the server's profile, replacing the avatar from
 * the album or the camera, editing name, sex, height and weight, and saving. openEditor reaches
 * the editor as a user does, from the main screen through settings. On the way it pauses the main
 * screen, so the first test can resume it afterwards and watch the mine tab refresh. Avatar steps
 * are driven by answering the editor's startActivityForResult calls with hand-made results, the
 * picker first and then the crop. The saved profile is read back through the server's API, and the
 * avatar is fetched and decoded.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.api.ServerSetting;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.util.StorageUtil;
import melmera.sport.pickerview.lib.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ChangeUserInfoActivityTest {

    @After
    public void dropPendingRequests() throws Exception {
        // After each test, JobSupport drops any requests still pending, so none carry into the
        // next test.
        JobSupport.dropPendingRequests();
    }

    /**
     * Main screen from openEditor, kept so the first test can resume it after the editor closes.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        JobSupport.server();
        // Write permission and mounted external storage are set before every test, so the avatar
        // steps find storage available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signed in with a profile on the server: main screen, mine tab, settings, edit profile. */
    private Activity openEditor(String phone, String name) throws Exception {
        JsonObject me = JobSupport.signIn(phone, name);
        // A server-side profile with height 172, weight 61, sex 0 and an empty name and avatar;
        // the editor showing height 172 later is the sign this profile has loaded.
        JobSupport.api("POST", "profile", "{\"sex\":0,\"height\":172,\"weight\":61,\"avatar\":\"\",\"name\":\"\"}",
                me.get("user_id").getAsLong(), me.get("token").getAsString());
        main = Start.launch(2000);
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings_icon).performClick();
        Activity setting = Start.followStartedActivities(main);
        // The main screen is paused here as if settings covered it; the first test resumes it at
        // the end and waits for the mine tab to show the new name.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        setting.findViewById(R.id.rl_setting_profile).performClick();
        Activity editor = Start.followStartedActivities(setting);
        assertEquals(ChangeUserInfoActivity.class, editor.getClass());
        // Returns only once the height text shows 172, so the fields hold the server's values
        // before any edit.
        JobSupport.waitUntil("the server's profile", () -> text(editor, R.id.change_info_height_text).equals("172"));
        return editor;
    }

    @Test
    public void editedProfileWithANewAvatarIsSavedAndShownOnTheMineTab() throws Exception {
        Activity editor = openEditor("13900001211", "旧昵称");
        assertEquals("旧昵称", text(editor, R.id.editText_nickName));
        assertEquals("61", text(editor, R.id.change_info_weight_text));

        // avatar: album, then the square crop
        editor.findViewById(R.id.cirmgView_avatar).performClick();
        // Robolectric records the latest popup, which must be showing after the avatar tap and
        // closed once its first item is chosen.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(R.id.avatarPickerFirstItem).performClick();
        assertFalse(picker.isShowing());
        ShadowActivity shadow = shadowOf(editor);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album answers with a content URI, and the editor responds by asking for a crop of
        // it.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3388ff);
        // The crop answers with a 300 × 300 bitmap in the data extra, the image the editor uploads
        // as the avatar.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        ((EditText) editor.findViewById(R.id.editText_nickName)).setText("新昵称");
        // The gender switch flips sex from the profile's 0 to 1, as checked on the server below.
        editor.findViewById(R.id.change_info_gender_switch).performClick();
        editor.findViewById(R.id.change_info_height_tab).performClick();
        ((WheelView) editor.findViewById(R.id.options1)).setCurrentItem(121);
        editor.findViewById(R.id.btnSubmit).performClick();
        editor.findViewById(R.id.change_info_weight_tab).performClick();
        ((WheelView) editor.findViewById(R.id.options1)).setCurrentItem(50);
        editor.findViewById(R.id.btnSubmit).performClick();
        assertEquals("181", text(editor, R.id.change_info_height_text));
        assertEquals("70", text(editor, R.id.change_info_weight_text));
        editor.findViewById(R.id.btn_save).performClick();
        JobSupport.waitUntil("the saved profile", editor::isFinishing);

        long userId = UserPrefs.getInstance().getUserId();
        JsonObject me = JobSupport.api("GET", "profile/" + userId, null, userId, UserPrefs.getInstance().getToken())
                .getAsJsonObject("data");
        assertEquals("新昵称", me.get("name").getAsString());
        assertEquals(1, me.get("sex").getAsInt());
        assertEquals(181, me.get("height").getAsInt());
        assertEquals(70, me.get("weight").getAsInt());
        String avatar = me.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("http://static.example/avatar/"));
        // The avatar URL goes through ServerSetting.rewrite before it is opened; a 200 answer
        // whose body decodes as a bitmap shows the uploaded image is served.
        HttpURLConnection stored = (HttpURLConnection) new URL(ServerSetting.rewrite(avatar)).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertNotNull(BitmapFactory.decodeStream(stored.getInputStream()));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        JobSupport.waitUntil("the mine tab's name", () -> text(main, R.id.mine_name_text).equals("新昵称"));
    }

    @Test
    public void cameraPictureGoesToTheCrop() throws Exception {
        JobSupport.signIn("13900001213", "拍照者");
        // The camera path needs this permission as well as the write permission setUp grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the system's media scanner, which turns the camera's file:// output into a content URI
        ContentProvider scanner = new ContentProvider() {
            @Override public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/11"));
                return out;
            }
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        // Attaching the info and registering under MediaStore's authority routes the app's
        // media-provider calls to this provider's call method.
        scanner.attachInfo(RuntimeEnvironment.getApplication(), media);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
        Activity editor = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), ChangeUserInfoActivity.class));
        editor.findViewById(R.id.cirmgView_avatar).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.avatarPickerSecondItem).performClick();
        assertFalse(picker.isShowing());
        ShadowActivity shadow = shadowOf(editor);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers OK with an empty intent, so the editor must take the photo from its
        // own file rather than from the result.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is asked for the file at StorageUtil's header image path, given as a file URI.
        assertEquals(Uri.fromFile(new File(StorageUtil.getHeaderImagePath())), crop.getData());
    }
}

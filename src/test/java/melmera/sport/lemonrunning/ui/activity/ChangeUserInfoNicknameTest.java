/*
 * Checks the profile editor's two nickname guards. The first applies as text is typed: it switches
 * the save button, shows a tip toast and can empty the field. The second is the server refusing a
 * name another user already holds. The toast helper reads its message from the custom view of the
 * latest toast.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

/** The nickname checks of the profile editor, the app's and the server's (own JVM: ToastManager keeps its toast between tests). */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserInfoNicknameTest {

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tip_txt_message)).getText().toString();
    }

    @Test
    public void nicknameChecksKeepSavingOffUntilTheNameIsValid() throws Exception {
        JobSupport.server();
        JobSupport.signIn("13900001212", "跑者");
        Activity editor = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), ChangeUserInfoActivity.class));
        EditText name = editor.findViewById(R.id.editText_nickName);
        View save = editor.findViewById(R.id.btn_save);
        View clear = editor.findViewById(R.id.btn_editClear);
        // An exclamation mark is refused: save goes off and the tip names the allowed characters.
        name.setText("跑者!");
        assertFalse(save.isEnabled());
        assertEquals("昵称只能包含中文、字母和数字", toast());
        // Underscore and hyphen pass along with the letters and digits, and save comes back on.
        name.setText("跑者_2-b");
        assertTrue(save.isEnabled());
        // Clearing empties the field, which turns save off and hides the clear button itself.
        clear.performClick();
        assertEquals("", name.getText().toString());
        assertFalse(save.isEnabled());
        assertEquals(View.GONE, clear.getVisibility());
        // a Chinese character counts twice against the 20
        name.setText("一二三四五六七八九十1");
        assertEquals("", name.getText().toString());
        assertEquals("最多只能输入20个字符", toast());
        // Ten Chinese characters alone count exactly 20, which is allowed.
        name.setText("一二三四五六七八九十");
        assertTrue(save.isEnabled());
    }

    @Test
    public void aNameTakenOnTheServerIsRefusedAndTheEditorStays() throws Exception {
        JobSupport.server();
        // Another account takes the name first, so the rename below collides with it.
        JobSupport.registerUser("13900001214", "secret1", "占用者");
        JsonObject me = JobSupport.signIn("13900001215", "原名");
        Activity editor = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), ChangeUserInfoActivity.class));
        // The latest dialog is the editor's loading dialog, and it closing marks the profile as
        // loaded.
        JobSupport.waitUntil("the profile", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) editor.findViewById(R.id.editText_nickName)).setText("占用者");
        editor.findViewById(R.id.btn_save).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The save dialog closes when the server answers; the editor must stay open and the server
        // must keep the old name.
        JobSupport.waitUntil("the server's answer", () -> !tip.isShowing());
        assertFalse(editor.isFinishing());
        long id = me.get("user_id").getAsLong();
        assertEquals("原名", JobSupport.api("GET", "profile/" + id, null, id, me.get("token").getAsString())
                .getAsJsonObject("data").get("name").getAsString());
    }
}


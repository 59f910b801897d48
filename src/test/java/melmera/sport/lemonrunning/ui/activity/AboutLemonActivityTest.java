/*
 * Opens the about screen and checks three things. Its version text must equal the installed
 * package's versionName, its title must be the fixed one, and clicking the back image must finish
 * it.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class AboutLemonActivityTest {

    @Test
    public void showsTheInstalledVersionName() throws Exception {
        Activity about = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), AboutLemonActivity.class));
        // The expected version comes from the package manager at run time, so the check holds
        // whatever version the build carries.
        String installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(installed, ((TextView) about.findViewById(R.id.version_text)).getText().toString());
        assertEquals("关于柠檬", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        about.findViewById(R.id.back_image).performClick();
        assertTrue(about.isFinishing());
    }
}

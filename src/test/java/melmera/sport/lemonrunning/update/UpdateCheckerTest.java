/*
 * Checks that when the test server offers an APK with the app's own version code and name, the
 * update check answers with no new version, and that no dialog, notification or update event on
 * the server follows, even after a further 10 s.
 */
package melmera.sport.lemonrunning.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;

import com.lemon.update.RemoteUpdateService;
import com.lemon.update.toolkit.UpdateManager;
import com.lemon.update.toolkit.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.Start;
import server.LemonServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void anApkOfTheAppsOwnVersionShowsNothing() throws Exception {
        File apk = File.createTempFile("lemon-update-", ".apk");
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        System.setProperty("lemon.update.versionCode", "1"); // the manifest's 1 / 1.0
        System.setProperty("lemon.update.versionName", "1.0");
        LemonServer server = JobSupport.server(apk);
        Application app = RuntimeEnvironment.getApplication();
        // Mounted storage and the write permission are set as in the update tests, so only the
        // version decides the outcome.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JobSupport.signIn("13900001311", "不升级");
        Start.launch(2000);
        JobSupport.startServices(UpdateService.class, RemoteUpdateService.class);
        // Ten seconds of main-looper time let the check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        JobSupport.waitUntil("the check's answer", () -> UpdateManager.getSelfUpdateResult() != null);
        assertFalse(UpdateManager.getSelfUpdateResult().updateInfo.hasNewVersion());
        // A second 10 s give a late dialog or notification time to appear before their absence is
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // The server got no update event at all, not even a download start.
        assertTrue(server.updateEvents().isEmpty());
    }
}

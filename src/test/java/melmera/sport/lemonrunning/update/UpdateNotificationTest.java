/*
 * Tests of the update flow end to end against the test server, plus a table of which dialog each
 * priority shows. setUp builds the offered APK once and starts the server with it; startSignedIn
 * sets the priority, optionally Wi-Fi, signs in, launches and idles through the check. Results are
 * read as dialogs and their buttons, the notification, the install intent checked by
 * assertInstallsTheOfferedApk, and the server's events as events() formats them. tearDown resets
 * the statics of ProgressDialog2 so one test's dialog and done state do not carry into the next.
 */
package melmera.sport.lemonrunning.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lemon.update.RemoteUpdateService;
import com.lemon.update.UpdatePreferences;
import com.lemon.update.toolkit.SelfUpdateResult;
import com.lemon.update.toolkit.UpdateManager;
import com.lemon.update.toolkit.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;
import melmera.sport.lemonrunning.ui.activity.MainActivity;
import melmera.sport.lemonrunning.ui.dialog.ProgressDialog2;
import server.LemonServer;

/**
 * The app update from the start against the server replacement, which offers a test APK as version 1.1 (code 2)
 * over the app's 1.0 (code 1); the priority it gives is set per test.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {

    /**
     * Static and built only while null, so setUp writes the file once and later tests reuse it.
     */
    private static File apk;

    /**
     * Replaced in each setUp; events() reads from it.
     */
    private static LemonServer server;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        if (apk == null) {
            apk = File.createTempFile("lemon-update-", ".apk");
            // 300 KiB of bytes from a Random seeded with 7: the same on every run, and random data
            // barely shrinks when zipped.
            byte[] content = new byte[300 * 1024];
            new Random(7).nextBytes(content);
            // The entry goes into a zip, the container format of an APK.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write(content);
            }
            // Set with the file, once: code 2 and 1.1 are above the app's 1 and 1.0.
            System.setProperty("lemon.update.versionCode", "2");
            System.setProperty("lemon.update.versionName", "1.1");
        }
        server = JobSupport.server(apk);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        JobSupport.dropPendingRequests();
        // ProgressDialog2 keeps its dialog and its done state in statics; the next test is a new process
        ProgressDialog2.dismissCurrent();
        // Resetting the progress to 0 clears the done state kept beside the dialog.
        ProgressDialog2.updateProgress(0);
    }

    /** Starts the app for a signed-in user (main screen) and lets its update check run (10 s after the start). */
    private void startSignedIn(String phone, String priority, boolean wifi) throws Exception {
        // The priority is set before sign-in and launch, so the check made after them sees it.
        System.setProperty("lemon.update.priority", priority);
        if (wifi) {
            onWifi();
        }
        JobSupport.signIn(phone, "升级者");
        Start.launch(2000);
        JobSupport.startServices(UpdateService.class, RemoteUpdateService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The device is on Wi-Fi (Robolectric's default network is mobile data). */
    private void onWifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** This app's update events as the server got them (each is sent on its own): "eventType eventStatus [errorType]", sorted. */
    private List<String> events() {
        String udid = UpdatePreferences.getOrCreateUpdateUuid();
        // Only events with this install's udid are kept; each becomes type and status plus the
        // error type if present, trimmed, e.g. "DOWNLOAD_START OK" or "DOWNLOAD_COMPLETE
        // ERROR_DOWNLOAD CHECK_MD5_FAILED", and sorting fixes the order however they arrived, so
        // COMPLETE lists before START.
        return server.updateEvents().stream().filter(e -> udid.equals(e.get("udid").getAsString()))
                .map(e -> (e.get("eventType").getAsString() + " " + e.get("eventStatus").getAsString() + " "
                        + (e.has("errorType") ? e.get("errorType").getAsString() : "")).trim())
                .sorted().collect(Collectors.toList());
    }

    private void assertInstallsTheOfferedApk() throws Exception {
        Intent install;
        // Started activities are taken off in turn until a view intent; if none comes, install
        // ends null and the next line throws.
        do {
            install = shadowOf(app).getNextStartedActivity();
        } while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the intent points at must match the offered APK byte for byte.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void extremeUpdateFoundAfterStartIsDownloadedWithProgressCheckedAndInstalled() throws Exception {
        startSignedIn("13900001301", "EXTREME", false);
        JobSupport.waitUntil("the forced update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Button button = ShadowDialog.getLatestDialog().findViewById(R.id.progress_btn_progress);
        List<String> texts = new ArrayList<>();
        // Every text the button takes is recorded, so the 100% step can be checked after the
        // download.
        button.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { texts.add(s.toString()); }
            @Override public void afterTextChanged(Editable s) { }
        });

        button.performClick();
        // The button is disabled during the download, and the wait ends once it is enabled again.
        JobSupport.waitUntil("the download", button::isEnabled);
        // the ended download has let go of the update service
        assertTrue(shadowOf(app).getUnboundServiceConnections().stream().anyMatch(c -> c instanceof DownloadServiceConnection));
        assertTrue(texts.toString(), texts.contains("当前进度: 100%"));
        // At the end the button reads 重试, and the next click installs.
        assertEquals("重试", button.getText().toString());
        button.performClick();

        assertInstallsTheOfferedApk();
        // The events go up on their own, so their count is waited for.
        JobSupport.waitUntil("the download events", () -> events().size() == 2);
        assertEquals("[DOWNLOAD_COMPLETE OK, DOWNLOAD_START OK]", events().toString());

        // EXTREME holds: the next main screen offers the install at once, without waiting for a check
        ProgressDialog2.dismissCurrent();
        // The new main screen's dialog is there right after the start, with no idle, and already
        // reads 重试.
        Start.startActivity(new Intent(app, MainActivity.class));
        Button install = ShadowDialog.getLatestDialog().findViewById(R.id.progress_btn_progress);
        assertEquals("重试", install.getText().toString());
    }

    @Test
    public void normalUpdateOnWifiIsDownloadedAtOnceThenOfferedAndInstalled() throws Exception {
        startSignedIn("13900001302", "NORMAL", true);
        JobSupport.waitUntil("the update question", () -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否立即下载？", ((TextView) question.findViewById(R.id.message_textview)).getText().toString());

        question.findViewById(R.id.btn_primary).performClick();
        // The primary button leads straight to the progress dialog reading 重试: on Wi-Fi the
        // download was done before the question.
        Button button = ShadowDialog.getLatestDialog().findViewById(R.id.progress_btn_progress);
        assertEquals("重试", button.getText().toString());
        button.performClick();

        assertInstallsTheOfferedApk();
    }

    @Test
    public void aDownloadWhoseMd5DiffersCountsAsFailed() throws Exception {
        byte[] offered = Files.readAllBytes(apk.toPath());
        // the server keeps the MD5 it read at its start
        Files.write(apk.toPath(), "another file".getBytes(StandardCharsets.UTF_8));
        try {
            startSignedIn("13900001303", "NORMAL", true);
            JobSupport.waitUntil("the download's end", () -> events().size() == 2);
        } finally {
            Files.write(apk.toPath(), offered);
        }
        assertEquals("[DOWNLOAD_COMPLETE ERROR_DOWNLOAD CHECK_MD5_FAILED, DOWNLOAD_START OK]", events().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download leaves no dialog and no installer path.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(UpdateManager.getSelfUpdateResult().installerPath);
    }

    @Test
    public void withNoScreenListeningTheReadyNotificationIsPostedAndItsTapInstalls() throws Exception {
        onWifi();
        Start.launch(2000); // a new user: the guide screen, which checks for no update itself
        JobSupport.startServices(UpdateService.class, RemoteUpdateService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the update service's own check
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        JobSupport.waitUntil("the update notification", () -> shadowOf(notifications).getNotification(100) != null);
        Notification ready = shadowOf(notifications).getNotification(100);
        assertEquals("发现新版本 1.1", shadowOf(ready).getContentTitle().toString());

        // Sending the content intent acts as the tap.
        ready.contentIntent.send();
        JobSupport.startServices();

        assertInstallsTheOfferedApk();
    }

    @Test
    public void thePriorityDecidesWhatAnUpdateResultShows() throws Exception {
        Activity screen = Start.launch(2000);
        // Without an installer path, only EXTREME shows a dialog, one that starts with the
        // download.
        assertEquals("nothing", shown(screen, "NORMAL", "1.1", null));
        assertEquals("nothing", shown(screen, "STRONG", "1.1", null));
        assertEquals("download", shown(screen, "EXTREME", "1.1", null));
        // with the APK downloaded: NORMAL asks once per version, STRONG every time, EXTREME goes straight to install
        assertEquals("question", shown(screen, "NORMAL", "1.1", "/sdcard/x.apk"));
        // The second NORMAL result for 1.1 finds the question already asked for that version; 1.2
        // asks again.
        assertEquals("nothing", shown(screen, "NORMAL", "1.1", "/sdcard/x.apk"));
        assertEquals("question", shown(screen, "NORMAL", "1.2", "/sdcard/x.apk"));
        assertEquals("question", shown(screen, "STRONG", "1.2", "/sdcard/x.apk"));
        assertEquals("question", shown(screen, "STRONG", "1.2", "/sdcard/x.apk"));
        assertEquals("install", shown(screen, "EXTREME", "1.2", "/sdcard/x.apk"));
        // a dialog that has to download, after one that was done: its first tap starts the download at 0%
        assertEquals("download", shown(screen, "EXTREME", "1.3", null));
        Button download = ShadowDialog.getLatestDialog().findViewById(R.id.progress_btn_progress);
        download.performClick();
        // The button is disabled once the download is under way, so the done state of the previous
        // dialog did not carry over.
        assertFalse(download.isEnabled());
    }

    private static String shown(Activity screen, String priority, String version, String apkPath) {
        // Dismissing first keeps a dialog from the previous call from being read as this call's
        // result.
        ProgressDialog2.dismissCurrent();
        String result = "{\"updateInfo\":{\"hasNewVersion\":true,\"version\":\"" + version + "\",\"priority\":\""
                + priority + "\"},\"installerPath\":" + (apkPath == null ? "null" : "\"" + apkPath + "\"") + "}";
        new UpdateNotification(screen, new Gson().fromJson(result, SelfUpdateResult.class)).checkUpdate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one already dismissed, so only a showing one counts.
        if (dialog == null || !dialog.isShowing()) {
            return "nothing";
        }
        TextView button = dialog.findViewById(R.id.progress_btn_progress);
        // A dialog without the progress button is the question; with it, 重试 means install and any
        // other text means download.
        return button == null ? "question" : button.getText().toString().equals("重试") ? "install" : "download";
    }
}

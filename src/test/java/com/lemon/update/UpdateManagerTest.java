/*
 * Checks the case where a file matching the update's md5 already sits at the path ApkFileUtil
 * gives for that md5. startDownload must then report that path through onDownloaded, with no
 * progress or failure callback.
 */
package com.lemon.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.google.gson.Gson;
import com.lemon.update.protocol.UpdateInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import melmera.sport.lemonrunning.JobSupport;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void aKeptApkWhoseMd5MatchesIsTakenWithoutADownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted storage and the write permission let the kept file be placed and found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] apk = "the new version".getBytes(StandardCharsets.UTF_8);
        // Lower-case hex padded to 32 digits, the md5 form the update info carries.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        File kept = ApkFileUtil.getApkFile(app, md5);
        Files.write(kept.toPath(), apk);
        UpdateInfo info = new Gson().fromJson("{\"hasNewVersion\":true,\"version\":\"1.1\",\"priority\":\"NORMAL\","
                + "\"downloadUrl\":\"http://127.0.0.1:9/none.apk\",\"md5\":\"" + md5 + "\"}", UpdateInfo.class);
        // Any progress or failure callback adds an entry, so the final equality passes only if the
        // kept file alone is reported.
        List<String> results = new ArrayList<>();

        new UpdateManager(app).startDownload(info, new DownloadStateListener() {
            @Override public void onProgress(int percent) { results.add("progress"); }
            @Override public void onDownloadResult(boolean notOnWifi) { results.add("failed"); }
            @Override public void onDownloaded(UpdateInfo updateInfo, String path) { results.add(path); }
        }, false);

        // The result may arrive on another thread, so the test waits until an entry is recorded.
        JobSupport.waitUntil("the kept APK's check", () -> !results.isEmpty());
        // Exactly one entry, the kept file's path.
        assertEquals("[" + kept.getPath() + "]", results.toString());
    }
}

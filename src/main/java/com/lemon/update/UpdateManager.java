/*
 * Drives a self-update in two phases. The shared state lives in package-visible fields that the
 * helper tasks and UpdateHttpListener read. checkUpdate adds install age and network type to the
 * caller's request, posts it as JSON, and keeps the request and callback. startDownload starts the
 * chain DownloadTask, UpdateHttpListener, Md5VerifyTask, which reuses or fetches the apk, verifies
 * it and notifies the DownloadStateListener. reportEvent sends events only after checkUpdate has
 * supplied identity data.
 */
package com.lemon.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.lemon.net.AsyncHttpRequest;
import com.lemon.net.AsyncHttpRequest.Method;
import com.lemon.net.HttpRequestListener;
import com.lemon.net.UserManager;
import com.lemon.net.body.StringBody;
import com.lemon.update.protocol.CheckUpdateProtocol;
import com.lemon.update.protocol.EventReportProtocol;
import com.lemon.update.protocol.EventReportProtocol.EventStatus;
import com.lemon.update.protocol.EventReportProtocol.EventType;
import com.lemon.update.protocol.UpdateInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Handles checking, downloading and event reporting for self updatable apps.
 */
public final class UpdateManager {

    private static final String EVENT_REPORT_URL = "https://api.updates.example/api/v1/update/event";
    private static final String CHECK_UPDATE_URL = "https://api.updates.example/api/v1/update/check_android";

    Context context;

    UserManager httpClient;

    private CheckUpdateProtocol checkProtocol;

    UpdateInfo updateInfo;

    UpdateCallback callback;

    /**
     * DownloadTask reads this to decide whether a download may run on a non-Wi-Fi connection.
     */
    boolean wifiOnly = false;

    long checkRequestId = -1; // id of the check update http request

    long downloadRequestId = -1; // id of the download http request

    File apkFile;

    /**
     * Set by startDownload; reportEvent subtracts it from the current time to get downloadTimeMS
     * for DOWNLOAD_COMPLETE events.
     */
    private long downloadStartTime;

    DownloadStateListener stateListener;

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * http client is built with it.
     */
    HttpRequestListener httpListener = new UpdateHttpListener(this);

    public UpdateManager(Context context) {
        this.context = context;
        // Preferences are set up here because checkUpdate reads and writes the first-check date
        // through them.
        UpdatePreferences.init(context);
        httpClient = new UserManager(context, httpListener);
    }

    private EventReportProtocol buildEventReport(EventType eventType, EventStatus status) {
        EventReportProtocol report = new EventReportProtocol();
        // Every report copies device and app identity from the last check request, so
        // checkProtocol must already be set.
        report.udid = checkProtocol.uuid;
        report.appName = checkProtocol.appName;
        report.versionName = checkProtocol.versionName;
        report.versionCode = checkProtocol.versionCode;
        report.source = checkProtocol.source;
        report.rom = checkProtocol.rom;
        report.romVersion = checkProtocol.romVersion;
        report.eventType = eventType;
        report.eventStatus = status;
        report.eventDateTime = System.currentTimeMillis();
        return report;
    }

    final void cleanOldApks() {
        // Only the current apk's file name is kept; any other .apk in the folder is deleted.
        new OldApkCleanupTask(this).execute(apkFile.getName());
    }

    public void reportInstallStart() {
        reportEvent(EventType.INSTALL_START, EventStatus.OK, null, null);
    }

    public void checkUpdate(CheckUpdateProtocol checkProtocol, UpdateCallback callback) {
        // update the days elapsed since the first time the sdk was used
        long firstTime = UpdatePreferences.getFirstCheckUpdateDate();
        // A value of zero or less means no date has been stored yet, so the first check records
        // the current time and reports zero days.
        if (firstTime <= 0) {
            firstTime = System.currentTimeMillis();
            UpdatePreferences.setFirstCheckUpdateDate(firstTime);
        }
        // The conversion truncates: 36 hours elapsed gives 1 day, and 23 hours gives 0.
        checkProtocol.installedDays = TimeUnit.DAYS.convert(System.currentTimeMillis() - firstTime, TimeUnit.MILLISECONDS);
        // collect network information
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Network fields are filled only when a connection is active; otherwise the request
            // keeps whatever values the caller set.
            if (ni != null && ni.isConnected()) {
                checkProtocol.netType = ni.getTypeName();
                checkProtocol.netSubtype = ni.getSubtypeName();
            }
        }
        // The request is kept so later event reports can reuse its identity fields; the callback
        // receives the result through UpdateHttpListener.
        this.checkProtocol = checkProtocol;
        this.callback = callback;
        AsyncHttpRequest checkReq = new AsyncHttpRequest(Uri.parse(CHECK_UPDATE_URL), Method.POST);
        StringBody body = new StringBody(new Gson().toJson(checkProtocol, new CheckUpdateTypeToken(this).getType()));
        body.setContentType("application/json");
        checkReq.setBody(body);
        // Execute async http request with the http client.
        checkRequestId = httpClient.execute(checkReq);
    }

    public void reportEvent(EventType eventType, EventStatus status, String errorType, String errorInfo) {
        if (checkProtocol == null) { // no check request yet, nothing to identify the report with
            return;
        }
        EventReportProtocol report = buildEventReport(eventType, status);
        if (eventType == EventType.DOWNLOAD_COMPLETE) {
            report.downloadTimeMS = System.currentTimeMillis() - downloadStartTime;
        }
        report.errorType = errorType;
        report.errorInfo = errorInfo;
        AsyncHttpRequest checkReq = new AsyncHttpRequest(Uri.parse(EVENT_REPORT_URL), Method.POST);
        StringBody body = new StringBody(new Gson().toJson(report, new EventReportTypeToken(this).getType()));
        body.setContentType("application/json");
        checkReq.setBody(body);
        // The returned id is not stored, so UpdateHttpListener takes no action on a report's
        // outcome.
        httpClient.execute(checkReq);
    }

    public boolean startDownload(UpdateInfo newUpdateInfo, DownloadStateListener listener, boolean wifiOnly) {
        // Returns false and does nothing when the info is null, invalid or not newer. Otherwise it
        // returns true even if the apk folder is unusable; in that case the listener, which must
        // be non-null, is told of the failure at once.
        if (newUpdateInfo != null && newUpdateInfo.isValid()) {
            if (newUpdateInfo.hasNewVersion()) {
                updateInfo = newUpdateInfo;
                this.wifiOnly = wifiOnly;
                downloadStartTime = System.currentTimeMillis();
                stateListener = listener;
                apkFile = ApkFileUtil.getApkFile(context, newUpdateInfo.getMd5());
                if (apkFile == null) { // something's wrong with the sdcard
                    stateListener.onDownloadResult(false);
                } else { // check md5 of existing new apk
                    // DownloadTask first hashes any file at this md5-named path, so an earlier
                    // complete download of the same build is reused without network access.
                    new DownloadTask(this).execute();
                }
                return true;
            }
        }
        return false;
    }

}

/*
 * Runs HTTP requests for a listener. execute and download both go through start, which registers
 * an HttpTask under a new id and spawns a thread that calls perform. perform opens the connection,
 * sends any body, and streams the answer into memory or a file while filling the task's fields. It
 * reports each step through post. The tasks map is shared by the worker threads and the main
 * thread, and post drops a task right after its final callback, so listeners must read getTask
 * inside their callbacks.
 */
package com.lemon.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import melmera.sport.lemonrunning.api.ServerSetting;

/**
 * HTTP client: each request runs on its own background thread, and its events reach the listener
 * on the main thread, after execute or download has returned the request's id.
 */
public class UserManager {

    /**
     * Static, so ids are unique across every UserManager in the process; the first one is 1.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final HttpRequestListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A concurrent map, because start writes it on the caller's thread while getTask and the
     * removal in post run on the main thread.
     */
    private final Map<Long, HttpTask> tasks = new ConcurrentHashMap<Long, HttpTask>();

    public UserManager(Context context, HttpRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the request; the answer is read as a string (HttpTask.getResponseString).
     *
     * @return the request's id
     */
    public long execute(AsyncHttpRequest request) {
        return start(request, null);
    }

    /**
     * Sends the request and saves the answer into the file.
     *
     * @return the request's id
     */
    public long download(AsyncHttpRequest request, File file) {
        return start(request, file);
    }

    /**
     * @return the request's state, null once its onSuccess or onFailure has returned
     */
    public HttpTask getTask(long id) {
        return tasks.get(id);
    }

    private long start(final AsyncHttpRequest request, final File file) {
        final HttpTask task = new HttpTask(NEXT_ID.getAndIncrement());
        // The task is registered before the thread starts, so getTask finds it as soon as the id
        // is returned and in every callback.
        tasks.put(task.id, task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                perform(request, file, task);
            }
        }, "UserManager-" + task.id).start();
        return task.id;
    }

    private void perform(AsyncHttpRequest request, File file, HttpTask task) {
        // Queued first from the worker; the handler runs posts in order, so onStart comes before
        // every other event of this task.
        post(task, EVENT_START);
        HttpURLConnection conn = null;
        ByteArrayOutputStream response = null;
        OutputStream out = null;
        try {
            URL url = new URL(ServerSetting.rewrite(request.uri.toString()));
            conn = (HttpURLConnection) url.openConnection();
            // Exceeding either timeout (15 s to connect, 30 s between reads) throws, which ends in
            // onFailure with type -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(request.method.name());
            if (request.body != null) {
                byte[] bytes = request.body.getBytes();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.body.getContentType());
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream bodyOut = conn.getOutputStream();
                bodyOut.write(bytes);
                bodyOut.close();
            }
            int status = conn.getResponseCode();
            // Any status outside 200–299, such as 304 or 404, becomes an HttpException carrying
            // that status as its type.
            if (status < 200 || status >= 300) {
                throw new HttpException(status, "HTTP " + status + " " + conn.getResponseMessage());
            }
            // getContentLength gives -1 when the server sends no length, which turns off the
            // progress events below.
            task.totalBytes = conn.getContentLength();
            if (file != null) {
                out = new FileOutputStream(file);
            } else {
                response = new ByteArrayOutputStream();
                out = response;
            }
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            long lastPercent = -1;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                task.downloadedBytes += read;
                // progress of a download, once per percent, when its length is known
                if (file != null && task.totalBytes > 0) {
                    // For example, with 1,000,000 bytes announced, an 8192-byte first read gives
                    // percent 0 and posts onProgress; the next event comes with the read that
                    // passes 10,000 bytes (1%).
                    long percent = task.downloadedBytes * 100 / task.totalBytes;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(task, EVENT_PROGRESS);
                    }
                }
            }
            in.close();
            out.close();
            // Cleared so the catch block does not close the stream a second time if decoding the
            // string fails.
            out = null;
            if (response != null) {
                task.responseString = new String(response.toByteArray(), "UTF-8");
            }
            post(task, EVENT_SUCCESS);
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // On any failure the target file is deleted, including a non-2xx answer before
            // anything was written, so a file already at that path is removed too.
            if (file != null) {
                file.delete();
            }
            // Other exceptions are wrapped with type -1, using the message or, when it is null,
            // toString.
            task.exception = e instanceof HttpException ? (HttpException) e
                    : new HttpException(-1, e.getMessage() != null ? e.getMessage() : e.toString());
            post(task, EVENT_FAILURE);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static final int EVENT_START = 0;
    private static final int EVENT_PROGRESS = 1;
    private static final int EVENT_SUCCESS = 2;
    private static final int EVENT_FAILURE = 3;

    /**
     * Calls the listener on the main thread; the task is dropped after its last event.
     */
    private void post(final HttpTask task, final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case EVENT_START:
                        listener.onStart(task.id);
                        break;
                    case EVENT_PROGRESS:
                        listener.onProgress(task.id);
                        break;
                    case EVENT_SUCCESS:
                        listener.onSuccess(task.id);
                        // Removed only after onSuccess returns, so getTask still answers inside
                        // the callback and gives null afterwards.
                        tasks.remove(task.id);
                        break;
                    case EVENT_FAILURE:
                        listener.onFailure(task.id);
                        tasks.remove(task.id);
                        break;
                }
            }
        });
    }
}

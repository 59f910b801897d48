// Stand-in for the Hyphenate chat SDK's network layer: JSON calls to the chat relay of the server replacement (<base>/chat/...).
package com.hyphenate.chat;

import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import melmera.sport.lemonrunning.api.ServerSetting;

final class ChatRelay {

    /** Where the chat relay is when the server setting is unset. */
    static final String DEFAULT_BASE = "https://im.sportapp.example";
    private static final String TAG = "ChatRelay";
    private static final int CONNECT_TIMEOUT = 15000;
    static final int READ_TIMEOUT = 20000;

    static volatile boolean debug;

    /** The SDK's own threads: callbacks of asynchronous calls run on them. */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "chat-relay");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ChatRelay() {
    }

    static String baseUrl() {
        String base = ServerSetting.get();
        if (base == null || base.length() == 0) {
            base = DEFAULT_BASE;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    static void runAsync(Runnable task) {
        executor.execute(task);
    }

    /** A request body from key/value pairs. */
    static JSONObject body(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * One call: POST when body is not null, else GET. Replies with HTTP 4xx/5xx become a
     * HyphenateException with the relay's error code; an unreachable relay gives
     * EMError.SERVER_NOT_REACHABLE. A call made on the main thread runs on an SDK thread while the
     * caller waits, as the platform allows no network on the main thread.
     */
    static JSONObject call(final String path, final JSONObject body, final String session, final int readTimeout)
            throws HyphenateException {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            Future<JSONObject> future = executor.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    return exchange(path, body, session, readTimeout);
                }
            });
            try {
                return future.get();
            } catch (ExecutionException e) {
                if (e.getCause() instanceof HyphenateException) {
                    throw (HyphenateException) e.getCause();
                }
                throw new HyphenateException(EMError.GENERAL_ERROR, String.valueOf(e.getCause()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new HyphenateException(EMError.GENERAL_ERROR, "interrupted");
            }
        }
        return exchange(path, body, session, readTimeout);
    }

    private static JSONObject exchange(String path, JSONObject body, String session, int readTimeout)
            throws HyphenateException {
        String url = baseUrl() + path;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (session != null) {
                connection.setRequestProperty("X-Chat-Session", session);
            }
            if (body != null) {
                byte[] bytes = body.toString().getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int code = connection.getResponseCode();
            String text = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (debug) {
                Log.d(TAG, (body != null ? "POST " : "GET ") + path + " -> " + code + " " + text);
            }
            if (code >= 200 && code < 300) {
                return text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
            }
            int error = EMError.GENERAL_ERROR;
            String message = "HTTP " + code;
            try {
                JSONObject reply = new JSONObject(text);
                error = reply.optInt("error", error);
                message = reply.optString("message", message);
            } catch (JSONException e) {
                // not the relay's error form: keep the HTTP status
            }
            throw new HyphenateException(error, message);
        } catch (IOException e) {
            if (debug) {
                Log.d(TAG, path + " failed: " + e);
            }
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, e.toString());
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "bad reply from " + path + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

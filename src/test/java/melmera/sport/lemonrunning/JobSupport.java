package melmera.sport.lemonrunning;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import melmera.sport.lemonrunning.easechat.EaseChatManager;
import server.LemonServer;

/**
 * What the job tests share: the server replacement started in this JVM with the app's setting pointed at it,
 * waiting while the app's background work (Volley, the chat relay) comes back to the main looper, and a second
 * user acting through the server's API directly.
 */
public final class JobSupport {

    private static LemonServer server;

    private JobSupport() {
    }

    public static synchronized LemonServer server() throws Exception {
        if (server == null) {
            server = LemonServer.start(0);
            System.setProperty("lemon.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** One API call as the given user (userId 0: none); returns the reply's JSON. */
    public static JsonObject api(String method, String path, String body, long userId, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server().getPort() + "/api/v1/" + path).openConnection();
        connection.setRequestMethod(method);
        if (userId != 0) {
            connection.setRequestProperty("Cookie", "user_id=" + userId + ";token=" + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
        }
        return JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
    }

    /** Registers a user through the server's API, as a second device would; returns the register reply's data. */
    public static JsonObject registerUser(String phone, String password, String name) throws Exception {
        api("POST", "account/verify_code", "{\"phone\":\"" + phone + "\",\"update_password\":false}", 0, null);
        String code = server().verifyCode(phone);
        JsonObject data = api("POST", "account/register", "{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verify_code\":\"" + code + "\"}", 0, null).getAsJsonObject("data");
        api("POST", "account/complete", "{\"name\":\"" + name + "\",\"avatar\":\"\",\"sex\":0}",
                data.get("user_id").getAsLong(), data.get("token").getAsString());
        return data;
    }

    /** Registers a user and signs the app in as that user, as a log-in leaves it: session stored, chat logged in. */
    public static JsonObject signIn(String phone, String name) throws Exception {
        JsonObject data = registerUser(phone, "secret1", name);
        long userId = data.get("user_id").getAsLong();
        UserPrefs.getInstance().setUserIdAndToken(userId, data.get("token").getAsString());
        AtomicBoolean loggedIn = new AtomicBoolean();
        EaseChatManager.getInstance().login2(userId, data.get("easemob_password").getAsString(), new com.hyphenate.EMCallBack() {
            @Override public void onSuccess() { loggedIn.set(true); }
            @Override public void onError(int code, String message) { }
            @Override public void onProgress(int progress, String status) { }
        });
        waitUntil("chat log-in", loggedIn::get);
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        return data;
    }
}

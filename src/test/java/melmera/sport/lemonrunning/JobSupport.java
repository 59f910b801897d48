package melmera.sport.lemonrunning;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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
        return server(null);
    }

    /** server(), offering the APK file as the app's update (the first call in the JVM starts the server). */
    public static synchronized LemonServer server(File updateApk) throws Exception {
        if (server == null) {
            server = LemonServer.start(0, updateApk);
            System.setProperty("lemon.server", "http://127.0.0.1:" + server.getPort());
        }
        return server;
    }

    private static Application servicesApp;
    private static final List<Intent.FilterComparison> serviceIntents = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * The system's part for the app's own services of the given classes (the first call in a test names them):
     * creates them, has bindService hand over their binders, and delivers each start to onStartCommand.
     * Robolectric answers a bind with the binder registered before it, so the services are made first (the app
     * binds a service right after starting it), and it lists binds among the started services: the app binds
     * with the intents it started its services with, so an intent equal (filterEquals) to one delivered is a bind.
     */
    public static void startServices(Class<?>... types) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            servicesApp = app;
            serviceIntents.clear();
            services.clear();
            for (Class<?> type : types) {
                Intent intent = new Intent(app, type);
                ServiceController<? extends Service> service = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
                services.put(type.getName(), service);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = intent.getComponent() == null ? null
                    : services.get(intent.getComponent().getClassName());
            if (service != null && !serviceIntents.contains(new Intent.FilterComparison(intent))) {
                serviceIntents.add(new Intent.FilterComparison(intent));
                service.withIntent(intent).startCommand(0, serviceIntents.size());
            }
        }
    }

    /**
     * The system's part for a service the app both starts and binds, with robolectric.bindRealServices set (Robolectric
     * then creates the real service at the first bind and destroys it at the last unbind): hands the bound instance
     * each start the app sent it (binds, listed among the starts too, are the intents without extras).
     */
    public static void deliverStarts(Service service) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getClass().getName())
                    && intent.getExtras() != null) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /**
     * The device's sound output (Robolectric's MediaPlayer plays only sources it was told about): each raw sound plays
     * for 300 ms, the looping silent_loop for an hour. Returns the raw sounds started from now on, in order.
     */
    public static List<Integer> sounds() throws Exception {
        Map<org.robolectric.shadows.util.DataSource, Integer> raws = new HashMap<>();
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        for (java.lang.reflect.Field field : R.raw.class.getFields()) {
            long offset = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(field.getInt(null)).getStartOffset();
            raws.put(org.robolectric.shadows.util.DataSource.toDataSource("raw@" + offset), field.getInt(null));
        }
        List<Integer> played = new ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            Integer raw = raws.get(source);
            played.add(raw);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                    raw != null && raw == R.raw.silent_loop ? 3600000 : 300, 0);
        });
        return played;
    }

    /**
     * The GPS device: location permission granted, the GPS provider on, and AMap's location SDK kept in this process
     * (its remote APSService isn't bound here), where it reads the fixes fed to Robolectric's LocationManager.
     */
    public static android.location.LocationManager gps() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, "com.amap.api.location.APSService"));
        android.location.LocationManager manager = app.getSystemService(android.location.LocationManager.class);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /**
     * One GPS fix at the given time (ms); it carries a satellite count and an altitude, as a device's fixes do (AMap's
     * SDK takes a fix without them as mocked). AMap hands fixes to the app on its own 5 s cycle (real time).
     */
    public static void fix(double latitude, double longitude, long time) {
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setAltitude(10);
        location.setTime(time);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("satellites", 8);
        location.setExtras(extras);
        android.location.LocationManager manager = RuntimeEnvironment.getApplication()
                .getSystemService(android.location.LocationManager.class);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * The end of a test: drops the app's requests still under way, whose replies would otherwise reach the
     * next test's application while Robolectric sets it up.
     */
    public static void dropPendingRequests() throws Exception {
        java.lang.reflect.Field queue = melmera.sport.lemonrunning.api.RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((com.android.volley.RequestQueue) queue.get(melmera.sport.lemonrunning.api.RequestManager.getInstance()))
                .cancelAll(request -> true);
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
        return send(connection, body);
    }

    /** One chat relay call (/chat/<path>) in the given session (null: none); POST with a body, else GET. */
    public static JsonObject chat(String path, String body, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server().getPort() + "/chat/" + path).openConnection();
        if (session != null) {
            connection.setRequestProperty("X-Chat-Session", session);
        }
        return send(connection, body);
    }

    private static JsonObject send(HttpURLConnection connection, String body) throws Exception {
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

    /** Logs a user registered through registerUser in to the chat relay, as the second device's chat; returns the session. */
    public static String chatLogin(JsonObject user) throws Exception {
        return chat("login", "{\"user\":\"" + user.get("user_id").getAsLong() + "\",\"password\":\""
                + user.get("easemob_password").getAsString() + "\"}", null).get("session").getAsString();
    }

    /** Uploads an outside run of the given metres as that user (register/login reply data), as the user's app does. */
    public static JsonObject uploadRun(JsonObject user, int metres) throws Exception {
        JsonObject reply = api("POST", "outside_record", "{\"distance\":" + metres + ",\"duration\":" + metres / 3
                + ",\"speed\":3.0,\"calories\":" + metres / 20 + ",\"data\":\"\",\"date\":" + System.currentTimeMillis() + "}",
                user.get("user_id").getAsLong(), user.get("token").getAsString());
        assertTrue(reply.toString(), reply.get("error_code").getAsInt() == 0);
        return reply.getAsJsonObject("data");
    }

    /**
     * uploadRun for a signed-in user's first run before the app's screens are up: waits until the medal gain the run
     * earns has reached the app (with no screen up, nothing shows it), so that it can't reach a later screen or test.
     */
    public static JsonObject uploadFirstRun(JsonObject user, int metres) throws Exception {
        AtomicBoolean gained = new AtomicBoolean();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override public void onReceive(android.content.Context context, Intent intent) { gained.set(true); }
        }, new android.content.IntentFilter("action_medal_gain"));
        JsonObject run = uploadRun(user, metres);
        waitUntil("the medal gain", gained::get);
        return run;
    }

    /**
     * Waits until the app starts a screen of its own (intents for other apps, such as a picker's, are dropped), then
     * brings it up over front as Start.followStartedActivities does; returns the screen in front.
     */
    public static android.app.Activity nextScreen(android.app.Activity front) throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        waitUntil("the next screen", () -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return Start.followStartedActivities(front);
    }

    /** The text of the app's latest toast (ToastManager's own view), or null when none was shown. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(R.id.tip_txt_message)).getText().toString();
    }

    /** Creates a 5 km room starting at start (ms) as the user, then has each player join it; returns the create reply's data. */
    public static JsonObject createRoom(JsonObject user, String name, long start, JsonObject... players) throws Exception {
        JsonObject room = api("POST", "room/create", "{\"name\":\"" + name + "\",\"type\":1,\"start\":" + start
                + ",\"distance\":5000,\"duration\":0,\"force\":false}", user.get("user_id").getAsLong(),
                user.get("token").getAsString()).getAsJsonObject("data");
        for (JsonObject player : players) {
            api("POST", "room/join", "{\"room_id\":" + room.get("room_id") + ",\"force\":false}",
                    player.get("user_id").getAsLong(), player.get("token").getAsString());
        }
        return room;
    }

    /** Sends a text message in the session to a user (chatType "Chat") or a group ("GroupChat"). */
    public static void chatSend(String session, String to, String chatType, String text) throws Exception {
        chat("send", "{\"to\":\"" + to + "\",\"chat_type\":\"" + chatType + "\",\"type\":\"TXT\",\"text\":\""
                + text + "\"}", session);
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
        EaseChatManager.getInstance().login(userId, data.get("easemob_password").getAsString(), new com.hyphenate.EMCallBack() {
            @Override public void onSuccess() { loggedIn.set(true); }
            @Override public void onError(int code, String message) { }
            @Override public void onProgress(int progress, String status) { }
        });
        waitUntil("chat log-in", loggedIn::get);
        assertTrue(UserPrefs.getInstance().isLoggedIn());
        return data;
    }
}

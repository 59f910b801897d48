// Stand-in for the Hyphenate chat SDK's EMClient: log-in and log-out against the chat relay, the session's event poll, and the managers.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final String PREFS = "hyphenate_stand_in";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_SEQ = "seq_";
    /** How long one poll may wait on the relay for events (the relay's maximum). */
    private static final int POLL_WAIT = 30000;
    private static final long MAX_RETRY_DELAY = 30000;

    private static final EMClient instance = new EMClient();

    private Context context;
    private EMOptions options = new EMOptions();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    // The log-in, kept (also across runs) until logout: the SDK's "logged in before" state.
    private String currentUser;
    private String password;
    private String nick;
    // The relay session of that log-in (null while not connected) and the thread polling its events.
    private String session;
    private Poller poller;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Called by EaseUI.init. Starts the client afresh for this application: listeners,
     * conversations and groups of an earlier init are dropped, and a log-in kept from an earlier
     * run logs in again in the background (onConnected follows).
     */
    public void init(Context context, EMOptions options) {
        synchronized (this) {
            poller = null;
            session = null;
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.options = options != null ? options : new EMOptions();
            connectionListeners.clear();
            chatManager.reset();
            contactManager.reset();
            groupManager.reset();
            SharedPreferences prefs = prefs();
            currentUser = prefs == null ? null : prefs.getString(KEY_USER, null);
            password = prefs == null ? null : prefs.getString(KEY_PASSWORD, null);
            if (currentUser == null || password == null) {
                currentUser = null;
                password = null;
            }
            chatManager.switchUser(currentUser);
            if (currentUser != null) {
                poller = new Poller(currentUser, password, null, null);
                poller.start();
            }
        }
    }

    public void setDebugMode(boolean debugMode) {
        ChatRelay.debug = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * Logs in on an SDK thread (POST /chat/login); the callback runs there. A log-in ends the
     * session of an earlier one.
     */
    public void login(final String username, final String pwd, final EMCallBack callback) {
        ChatRelay.runAsync(new Runnable() {
            @Override
            public void run() {
                String newSession;
                try {
                    newSession = requestSession(username, pwd);
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                synchronized (EMClient.this) {
                    if (currentUser != null && !currentUser.equals(username)) {
                        nick = null;
                    }
                    currentUser = username;
                    password = pwd;
                    session = newSession;
                    SharedPreferences prefs = prefs();
                    if (prefs != null) {
                        prefs.edit().putString(KEY_USER, username).putString(KEY_PASSWORD, pwd).apply();
                    }
                    chatManager.switchUser(username);
                    poller = new Poller(username, pwd, newSession, Boolean.TRUE);
                    poller.start();
                }
                groupManager.loadAllGroups();
                callback.onSuccess();
                notifyConnected();
            }
        });
    }

    /**
     * Logs out on an SDK thread; the callback runs there. With unbindToken the relay is told
     * (POST /chat/logout); when it cannot be reached the log-in stays and onError reports it.
     */
    public void logout(final boolean unbindToken, final EMCallBack callback) {
        ChatRelay.runAsync(new Runnable() {
            @Override
            public void run() {
                String endedSession;
                String user;
                String pwd;
                synchronized (EMClient.this) {
                    endedSession = session;
                    user = currentUser;
                    pwd = password;
                    session = null;
                    poller = null;
                }
                if (unbindToken && endedSession != null) {
                    try {
                        ChatRelay.call("/chat/logout", new JSONObject(), endedSession, ChatRelay.READ_TIMEOUT);
                    } catch (HyphenateException e) {
                        if (e.getErrorCode() != EMError.USER_NOT_LOGIN) {
                            synchronized (EMClient.this) {
                                if (poller == null && user != null && user.equals(currentUser)) {
                                    session = endedSession;
                                    poller = new Poller(user, pwd, endedSession, Boolean.TRUE);
                                    poller.start();
                                }
                            }
                            callback.onError(e.getErrorCode(), e.getMessage());
                            return;
                        }
                    }
                }
                synchronized (EMClient.this) {
                    if (poller == null && (user == null || user.equals(currentUser))) {
                        forgetLogin();
                    }
                }
                callback.onSuccess();
            }
        });
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * The nickname for the user's notifications. The relay keeps no nicknames, so it is only
     * held here; false when nobody is logged in.
     */
    public synchronized boolean updateCurrentUserNick(String nickname) {
        if (currentUser == null) {
            return false;
        }
        nick = nickname;
        return true;
    }

    synchronized EMOptions options() {
        return options;
    }

    synchronized Context context() {
        return context;
    }

    /** A call in the current session: POST with body, GET without. */
    JSONObject relay(String path, JSONObject body) throws HyphenateException {
        String current;
        synchronized (this) {
            current = session;
        }
        if (current == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in to the chat server");
        }
        return ChatRelay.call(path, body, current, ChatRelay.READ_TIMEOUT);
    }

    private String requestSession(String username, String pwd) throws HyphenateException {
        JSONObject reply = ChatRelay.call("/chat/login", ChatRelay.body("user", username, "password", pwd), null,
                ChatRelay.READ_TIMEOUT);
        String newSession = reply.optString("session", null);
        if (newSession == null || newSession.length() == 0) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "log-in reply without session");
        }
        return newSession;
    }

    /** Caller holds the lock. */
    private void forgetLogin() {
        currentUser = null;
        password = null;
        nick = null;
        session = null;
        poller = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_USER).remove(KEY_PASSWORD).apply();
        }
        chatManager.switchUser(null);
        groupManager.clear();
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized long readSeq(String user) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(KEY_SEQ + user, 0);
    }

    private synchronized void writeSeq(String user, long seq) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(KEY_SEQ + user, seq).apply();
        }
    }

    private void notifyConnected() {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    private void notifyDisconnected(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /**
     * Long-polls one log-in's events (GET /chat/poll) and hands them to the managers' listeners
     * on this thread. When the relay drops the session it logs in again with the kept password;
     * when the relay cannot be reached it retries, reporting the loss and the return once.
     */
    private final class Poller extends Thread {

        private final String user;
        private final String pwd;
        private String relaySession;
        /** What the listeners were last told: connected, disconnected, or nothing yet (null). */
        private Boolean connected;

        Poller(String user, String pwd, String relaySession, Boolean connected) {
            super("chat-poll");
            setDaemon(true);
            this.user = user;
            this.pwd = pwd;
            this.relaySession = relaySession;
            this.connected = connected;
        }

        private boolean current() {
            synchronized (EMClient.this) {
                return poller == this;
            }
        }

        @Override
        public void run() {
            long after = readSeq(user);
            long retryDelay = 1000;
            while (current()) {
                try {
                    if (relaySession == null) {
                        String fresh = requestSession(user, pwd);
                        synchronized (EMClient.this) {
                            if (poller != this) {
                                break;
                            }
                            relaySession = fresh;
                            session = fresh;
                        }
                        groupManager.loadAllGroups();
                    }
                    JSONObject reply = ChatRelay.call("/chat/poll?after=" + after + "&wait=" + POLL_WAIT, null,
                            relaySession, POLL_WAIT + ChatRelay.READ_TIMEOUT);
                    if (!current()) {
                        break;
                    }
                    if (!Boolean.TRUE.equals(connected)) {
                        connected = Boolean.TRUE;
                        notifyConnected();
                    }
                    retryDelay = 1000;
                    JSONArray events = reply.optJSONArray("events");
                    long last = reply.optLong("last", after);
                    if (events != null && events.length() > 0) {
                        after = dispatch(events, after);
                    } else if (last < after) {
                        // the relay numbers its events anew (it was restarted): take all it holds
                        after = 0;
                    }
                    writeSeq(user, after);
                } catch (HyphenateException e) {
                    if (!current()) {
                        break;
                    }
                    int code = e.getErrorCode();
                    if (code == EMError.USER_AUTHENTICATION_FAILED || code == EMError.USER_NOT_FOUND
                            || code == EMError.USER_REMOVED) {
                        // the kept log-in is refused: it ends here
                        synchronized (EMClient.this) {
                            if (poller == this) {
                                forgetLogin();
                            }
                        }
                        notifyDisconnected(code);
                        break;
                    }
                    if (code == EMError.USER_NOT_LOGIN) {
                        // the relay no longer knows the session: log in again
                        relaySession = null;
                        synchronized (EMClient.this) {
                            if (poller == this) {
                                session = null;
                            }
                        }
                    }
                    if (!Boolean.FALSE.equals(connected)) {
                        connected = Boolean.FALSE;
                        notifyDisconnected(code);
                    }
                    try {
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                    retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY);
                }
            }
        }

        /** Returns the highest event number handled (at least after). */
        private long dispatch(JSONArray events, long after) {
            long max = after;
            int disconnectError = 0;
            List<EMMessage> received = new ArrayList<>();
            List<EMMessage> commands = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event == null) {
                    continue;
                }
                max = Math.max(max, event.optLong("seq", max));
                String kind = event.optString("kind");
                if ("message".equals(kind)) {
                    JSONObject json = event.optJSONObject("message");
                    EMMessage message = json == null ? null : EMMessage.fromRelay(json);
                    if (message != null) {
                        (message.getType() == EMMessage.Type.CMD ? commands : received).add(message);
                    }
                } else if ("disconnected".equals(kind)) {
                    disconnectError = event.optInt("error", EMError.USER_LOGIN_ANOTHER_DEVICE);
                } else if (kind.startsWith("contact_")) {
                    contactManager.onRelayEvent(kind, event);
                } else if (kind.startsWith("group_")) {
                    groupManager.onRelayEvent(kind, event);
                }
            }
            chatManager.onMessages(received, commands);
            if (disconnectError != 0) {
                // The session was ended by the relay (log-in elsewhere, user removed). The log-in
                // itself stays until the app logs out, as the SDK's does.
                synchronized (EMClient.this) {
                    if (poller == this) {
                        poller = null;
                        session = null;
                    }
                }
                writeSeq(user, max);
                notifyDisconnected(disconnectError);
            }
            return max;
        }
    }
}

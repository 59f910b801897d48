// Stands in for the chat server (Hyphenate): the chat relay the chat SDK stand-in talks to (log-in, messages, contacts, groups, long poll).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static server.LemonServer.map;
import static server.LemonServer.now;
import static server.LemonServer.parseLong;
import static server.LemonServer.randomHex;
import static server.LemonServer.str;

/**
 * The protocol of /tmp/tools/CHAT_RELAY.md: users are the API's user ids, a log-in takes the easemob_password
 * the API issued or the user's current API token; a new log-in ends the user's older session (which gets a
 * "disconnected" 206 event). Events wait in the user's mailbox (also while offline) until a poll with a
 * higher `after` shows they arrived. Groups are the rooms' chat groups, made and changed by the rooms.
 * Errors: HTTP 4xx {"error":code}: 201 no or ended session, 202 wrong password, 204 no such user,
 * 600 no such group, 602 not a member of the group, 1 anything else refused.
 */
final class ChatRelay {

    static final class Session {
        final String id;
        final String user;
        boolean ended;
        Map<String, Object> farewell;
        boolean farewellSent;

        Session(String id, String user) {
            this.id = id;
            this.user = user;
        }
    }

    static final class Group {
        final String id;
        final String name;
        String owner;
        final List<String> members = new ArrayList<>();

        Group(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            members.add(owner);
        }
    }

    static final class Refused extends RuntimeException {
        final int http;
        final int code;

        Refused(int http, int code, String message) {
            super(message, null, false, false);
            this.http = http;
            this.code = code;
        }
    }

    private static final long MAX_WAIT = 30000;

    private final LemonServer s;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Session> current = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> mailboxes = new HashMap<>();
    private final Map<String, TreeSet<String>> contacts = new HashMap<>();
    /** invitee -> inviter -> reason */
    private final Map<String, Map<String, String>> invites = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Set<String> removed = new HashSet<>();
    private long seq;

    ChatRelay(LemonServer s) {
        this.s = s;
    }

    void handle(LemonServer.Call c) throws IOException {
        c.bytes();
        Object reply;
        try {
            synchronized (s.lock) {
                reply = route(c);
            }
        } catch (Refused refused) {
            c.json(refused.http, map("error", refused.code, "message", refused.getMessage()));
            return;
        }
        c.json(200, reply);
    }

    private Object route(LemonServer.Call c) {
        String path = c.path;
        JsonObject b = c.body();
        boolean post = "POST".equals(c.method);
        if (post && path.equals("/chat/login")) {
            return login(b);
        }
        String id = c.header("X-Chat-Session");
        Session session = id == null ? null : sessions.get(id);
        if (session == null) {
            throw new Refused(401, 201, "not logged in");
        }
        if (!post && path.equals("/chat/poll")) {
            return poll(session, parseLong(c.query("after")), parseLong(c.query("wait")));
        }
        if (session.ended) {
            throw new Refused(401, 201, "session ended");
        }
        String me = session.user;
        if (post) {
            switch (path) {
                case "/chat/logout":
                    session.ended = true;
                    current.remove(me);
                    s.lock.notifyAll();
                    return map();
                case "/chat/send":
                    return send(me, b);
                case "/chat/contacts/invite":
                    return invite(me, str(b, "user"), str(b, "reason"));
                case "/chat/contacts/accept":
                    return answer(me, str(b, "user"), true);
                case "/chat/contacts/decline":
                    return answer(me, str(b, "user"), false);
                case "/chat/contacts/delete":
                    return deleteContact(me, str(b, "user"));
                case "/chat/groups/leave":
                    return leave(me, str(b, "group_id"));
                default:
                    break;
            }
        } else if (path.equals("/chat/contacts")) {
            return map("contacts", new ArrayList<>(contactsOf(me)));
        } else if (path.equals("/chat/groups")) {
            List<Object> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.members.contains(me)) {
                    list.add(map("group_id", g.id, "name", g.name, "owner", g.owner, "members", new ArrayList<>(g.members)));
                }
            }
            return map("groups", list);
        }
        throw new Refused(404, 1, "no such call: " + c.method + " " + path);
    }

    private Object login(JsonObject b) {
        Accounts.User user = s.accounts.byId(parseLong(str(b, "user")));
        if (user == null || removed.contains(String.valueOf(user.id))) {
            throw new Refused(404, 204, "user not found");
        }
        if (!s.accounts.chatPasswordMatches(user, str(b, "password"))) {
            throw new Refused(401, 202, "wrong password");
        }
        String name = String.valueOf(user.id);
        Session old = current.get(name);
        if (old != null) {
            old.ended = true;
            old.farewell = event("kind", "disconnected", "error", 206);
        }
        Session fresh = new Session(randomHex(16), name);
        sessions.put(fresh.id, fresh);
        current.put(name, fresh);
        s.lock.notifyAll();
        return map("session", fresh.id);
    }

    /** Answers with the user's events after `after`, waiting up to `wait` ms (max 30 s) for some. */
    private Object poll(Session session, final long after, long wait) {
        long deadline = now() + Math.min(Math.max(wait, 0), MAX_WAIT);
        while (true) {
            if (session.ended) {
                if (session.farewell != null && !session.farewellSent) {
                    session.farewellSent = true;
                    return map("events", Collections.singletonList(session.farewell), "last", seq);
                }
                throw new Refused(401, 201, "session ended");
            }
            if (after > seq) {
                // numbers from before this relay started: the client starts over
                return map("events", new ArrayList<>(), "last", seq);
            }
            List<Map<String, Object>> box = mailbox(session.user);
            for (Iterator<Map<String, Object>> it = box.iterator(); it.hasNext(); ) {
                if ((Long) it.next().get("seq") <= after) {
                    it.remove();
                }
            }
            long left = deadline - now();
            if (!box.isEmpty() || left <= 0) {
                return map("events", new ArrayList<>(box), "last", seq);
            }
            try {
                s.lock.wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return map("events", new ArrayList<>(), "last", seq);
            }
        }
    }

    private Object send(String me, JsonObject b) {
        String to = str(b, "to");
        String chatType = str(b, "chat_type").isEmpty() ? "Chat" : str(b, "chat_type");
        String msgId = str(b, "msg_id").isEmpty() ? randomHex(8) : str(b, "msg_id");
        JsonElement attributes = b.get("attributes");
        // Any type other than CMD is stored as a text message here, whereas the Hyphenate service
        // also carries image, voice, video, file and location messages.
        Map<String, Object> message = map("msg_id", msgId, "from", me, "to", to, "chat_type", chatType,
                "type", "CMD".equals(str(b, "type")) ? "CMD" : "TXT", "text", str(b, "text"), "action", str(b, "action"),
                "attributes", attributes != null && attributes.isJsonObject() ? attributes : new JsonObject(),
                "time", now());
        if ("Chat".equals(chatType)) {
            if (s.accounts.byId(parseLong(to)) == null) {
                throw new Refused(404, 204, "user not found");
            }
            deliver(to, event("kind", "message", "message", message));
        } else {
            Group g = groups.get(to);
            if (g == null) {
                throw new Refused(404, 600, "group not found");
            }
            if (!g.members.contains(me)) {
                throw new Refused(403, 602, "not a member of the group");
            }
            for (String member : g.members) {
                if (!member.equals(me)) {
                    deliver(member, event("kind", "message", "message", message));
                }
            }
        }
        return map("msg_id", msgId, "time", message.get("time"));
    }

    private Object invite(String me, String user, String reason) {
        if (s.accounts.byId(parseLong(user)) == null) {
            throw new Refused(404, 204, "user not found");
        }
        if (user.equals(me)) {
            throw new Refused(400, 1, "cannot invite oneself");
        }
        if (!contactsOf(me).contains(user)) {
            Map<String, String> pending = invites.get(user);
            if (pending == null) {
                pending = new LinkedHashMap<>();
                invites.put(user, pending);
            }
            pending.put(me, reason);
            deliver(user, event("kind", "contact_invited", "user", me, "reason", reason));
        }
        return map();
    }

    private Object answer(String me, String inviter, boolean accept) {
        Map<String, String> pending = invites.get(me);
        if (pending == null || !pending.containsKey(inviter)) {
            throw new Refused(400, 1, "no invitation from " + inviter);
        }
        pending.remove(inviter);
        if (!accept) {
            deliver(inviter, event("kind", "contact_refused", "user", me));
            return map();
        }
        Map<String, String> reverse = invites.get(inviter);
        if (reverse != null) {
            reverse.remove(me);
        }
        contactsOf(me).add(inviter);
        contactsOf(inviter).add(me);
        deliver(inviter, event("kind", "contact_agreed", "user", me));
        deliver(inviter, event("kind", "contact_added", "user", me));
        deliver(me, event("kind", "contact_added", "user", inviter));
        return map();
    }

    private Object deleteContact(String me, String user) {
        if (contactsOf(me).remove(user)) {
            contactsOf(user).remove(me);
            deliver(me, event("kind", "contact_deleted", "user", user));
            deliver(user, event("kind", "contact_deleted", "user", me));
        }
        return map();
    }

    private Object leave(String me, String groupId) {
        Group g = groups.get(groupId);
        if (g == null) {
            throw new Refused(404, 600, "group not found");
        }
        if (!g.members.remove(me)) {
            throw new Refused(403, 602, "not a member of the group");
        }
        if (g.members.isEmpty()) {
            groups.remove(groupId);
        } else if (g.owner.equals(me)) {
            g.owner = g.members.get(0);
        }
        return map();
    }

    private TreeSet<String> contactsOf(String user) {
        TreeSet<String> set = contacts.get(user);
        if (set == null) {
            set = new TreeSet<>();
            contacts.put(user, set);
        }
        return set;
    }

    private List<Map<String, Object>> mailbox(String user) {
        List<Map<String, Object>> box = mailboxes.get(user);
        if (box == null) {
            box = new ArrayList<>();
            mailboxes.put(user, box);
        }
        return box;
    }

    /** A new event, numbered. */
    private Map<String, Object> event(Object... keysAndValues) {
        Map<String, Object> event = map("seq", ++seq);
        event.putAll(map(keysAndValues));
        return event;
    }

    private void deliver(String user, Map<String, Object> event) {
        mailbox(user).add(event);
        s.lock.notifyAll();
    }

    /** The user's chat account is removed: the current session gets a "disconnected" 207 event, log-ins fail. */
    void removeUser(String user) {
        removed.add(user);
        Session old = current.remove(user);
        if (old != null) {
            old.ended = true;
            old.farewell = event("kind", "disconnected", "error", 207);
        }
        s.lock.notifyAll();
    }

    // ---- used by the rooms and medals ----

    /** A server command message from "admin": to a group (every member) or to one user. */
    void command(String to, boolean group, Map<String, Object> order) {
        Map<String, Object> message = map("msg_id", randomHex(8), "from", "admin", "to", to,
                "chat_type", group ? "GroupChat" : "Chat", "type", "CMD", "text", "",
                "action", LemonServer.GSON.toJson(order), "attributes", map(), "time", now());
        if (!group) {
            deliver(to, event("kind", "message", "message", message));
            return;
        }
        Group g = groups.get(to);
        if (g != null) {
            for (String member : g.members) {
                deliver(member, event("kind", "message", "message", message));
            }
        }
    }

    /** A new group with its owner as the only member; returns its id (18 digits). */
    String createGroup(String name, String owner) {
        String id;
        do {
            id = String.valueOf(100000000000000000L + Math.floorMod(LemonServer.RANDOM.nextLong(), 900000000000000000L));
        } while (groups.containsKey(id));
        groups.put(id, new Group(id, name, owner));
        return id;
    }

    void addMember(String groupId, String user) {
        Group g = groups.get(groupId);
        if (g != null && !g.members.contains(user)) {
            g.members.add(user);
        }
    }

    /** removed: the user is told (group_user_removed), as when an organizer removes a player. */
    void removeMember(String groupId, String user, boolean removed) {
        Group g = groups.get(groupId);
        if (g != null && g.members.remove(user) && removed) {
            deliver(user, event("kind", "group_user_removed", "group_id", g.id, "group_name", g.name));
        }
    }

    void setOwner(String groupId, String user) {
        Group g = groups.get(groupId);
        if (g != null) {
            g.owner = user;
        }
    }

    void destroyGroup(String groupId) {
        Group g = groups.remove(groupId);
        if (g != null) {
            for (String member : g.members) {
                deliver(member, event("kind", "group_destroyed", "group_id", g.id, "group_name", g.name));
            }
        }
    }
}

// Stands in for the API server's accounts: SMS codes, register and log-in (phone or WeChat), tokens, profiles, search.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.LemonServer.bool;
import static server.LemonServer.longs;
import static server.LemonServer.map;
import static server.LemonServer.now;
import static server.LemonServer.num;
import static server.LemonServer.parseLong;
import static server.LemonServer.randomHex;
import static server.LemonServer.str;

/**
 * Error codes (as the app's listeners read them): verify_code 123 phone already registered, 122 phone not
 * registered (update_password), 125 not a phone number; register 132 phone already registered, 101 wrong or
 * expired code, 113 empty password; login 102 unknown phone, 111 wrong password; loginwx 103 not a WeChat
 * code; reset 102 unknown phone, 101 wrong code; complete 121 no name, 131 name taken; profile 103 height or
 * weight out of range, 131 name taken; profile/{id} and profile/info 102 unknown user.
 */
final class Accounts {

    static final class User {
        long id;
        String phone;
        String password;
        String wx;
        String token;
        String easemobPassword;
        String name;
        String avatar;
        int sex;
        int height;
        int weight;
        boolean completed;
    }

    private static final long CODE_LIFETIME = 10 * 60 * 1000L;

    private final LemonServer s;
    private final Map<Long, User> users = new LinkedHashMap<>();
    /** phone -> {code, purpose ("register" / "reset"), expiry ms} */
    private final Map<String, String[]> codes = new LinkedHashMap<>();
    private long nextId = 10001;

    Accounts(LemonServer s) {
        this.s = s;
    }

    User byId(long id) {
        return users.get(id);
    }

    /** The user named by an id string; 102 when there is none. */
    User find(String id) {
        User user = users.get(parseLong(id));
        if (user == null) {
            throw new LemonServer.Fail(102);
        }
        return user;
    }

    private User byPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private User byName(String name, boolean partly) {
        for (User user : users.values()) {
            if (user.name != null && (partly ? user.name.contains(name) : user.name.equals(name))) {
                return user;
            }
        }
        return null;
    }

    String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** The user of the request's cookie "user_id=<id>;token=<token>"; HTTP 401 without a valid one. */
    User session(LemonServer.Call call) {
        String cookie = call.header("Cookie");
        String id = null;
        String token = null;
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    String key = part.substring(0, eq).trim();
                    if (key.equals("user_id")) {
                        id = part.substring(eq + 1).trim();
                    } else if (key.equals("token")) {
                        token = part.substring(eq + 1).trim();
                    }
                }
            }
        }
        User user = users.get(parseLong(id));
        if (user == null || token == null || !token.equals(user.token)) {
            throw new LemonServer.Status(401);
        }
        return user;
    }

    /** The chat relay's log-in check: the easemob_password or the current API token. */
    boolean chatPasswordMatches(User user, String password) {
        return password != null && (password.equals(user.easemobPassword) || password.equals(user.token));
    }

    Object verifyCode(JsonObject b) {
        String phone = str(b, "phone").trim();
        boolean reset = bool(b, "update_password");
        if (!phone.matches("\\d{5,20}")) {
            throw new LemonServer.Fail(125);
        }
        User user = byPhone(phone);
        if (!reset && user != null) {
            throw new LemonServer.Fail(123);
        }
        if (reset && user == null) {
            throw new LemonServer.Fail(122);
        }
        String code = String.format("%06d", LemonServer.RANDOM.nextInt(1000000));
        codes.put(phone, new String[]{code, reset ? "reset" : "register", String.valueOf(now() + CODE_LIFETIME)});
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    private void useCode(String phone, String code, String purpose) {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code.trim()) || !sent[1].equals(purpose)
                || Long.parseLong(sent[2]) < now()) {
            throw new LemonServer.Fail(101);
        }
        codes.remove(phone);
    }

    Object register(JsonObject b) {
        String phone = str(b, "phone").trim();
        String password = str(b, "password");
        if (byPhone(phone) != null) {
            throw new LemonServer.Fail(132);
        }
        if (password.isEmpty()) {
            throw new LemonServer.Fail(113);
        }
        useCode(phone, str(b, "verify_code"), "register");
        User user = create();
        user.phone = phone;
        user.password = password;
        return signIn(user);
    }

    Object login(JsonObject b) {
        User user = byPhone(str(b, "phone").trim());
        if (user == null) {
            throw new LemonServer.Fail(102);
        }
        if (!str(b, "password").equals(user.password)) {
            throw new LemonServer.Fail(111);
        }
        return signIn(user);
    }

    /**
     * The stand-in WeChat's code is "wx-<identity>": one WeChat user per identity. A new identity gets an
     * account named by its WeChat nickname; is_register stays true until the profile is completed, which
     * sends the app to the profile screen.
     */
    Object loginWx(JsonObject b) {
        String code = str(b, "code");
        if (!code.startsWith("wx-") || code.length() <= 3) {
            throw new LemonServer.Fail(103);
        }
        String identity = code.substring(3);
        User user = null;
        for (User candidate : users.values()) {
            if (identity.equals(candidate.wx)) {
                user = candidate;
            }
        }
        if (user == null) {
            user = create();
            user.wx = identity;
            user.name = "微信用户" + identity.substring(Math.max(0, identity.length() - 4));
        }
        Map<String, Object> reply = signIn(user);
        reply.put("is_register", !user.completed);
        reply.put("name", user.name);
        reply.put("avatar", user.avatar);
        return reply;
    }

    Object reset(JsonObject b) {
        String phone = str(b, "phone").trim();
        User user = byPhone(phone);
        if (user == null) {
            throw new LemonServer.Fail(102);
        }
        String password = str(b, "password");
        if (password.isEmpty()) {
            throw new LemonServer.Fail(113);
        }
        useCode(phone, str(b, "verify_code"), "reset");
        user.password = password;
        return signIn(user);
    }

    Object complete(User me, JsonObject b) {
        String name = str(b, "name").trim();
        if (name.isEmpty()) {
            throw new LemonServer.Fail(121);
        }
        User other = byName(name, false);
        if (other != null && other != me) {
            throw new LemonServer.Fail(131);
        }
        me.name = name;
        String avatar = str(b, "avatar");
        if (!avatar.isEmpty()) {
            me.avatar = avatar;
        }
        me.sex = num(b, "sex");
        me.completed = true;
        return map("user_id", me.id, "token", me.token, "avatar", me.avatar, "name", me.name);
    }

    /** An empty name or avatar keeps the stored one; height 0 / weight 0 mean "not given". */
    Object updateProfile(User me, JsonObject b) {
        int height = num(b, "height");
        int weight = num(b, "weight");
        if (height != 0 && (height < 50 || height > 250) || weight != 0 && (weight < 20 || weight > 300)) {
            throw new LemonServer.Fail(103);
        }
        String name = str(b, "name").trim();
        if (!name.isEmpty()) {
            User other = byName(name, false);
            if (other != null && other != me) {
                throw new LemonServer.Fail(131);
            }
            me.name = name;
            me.completed = true;
        }
        String avatar = str(b, "avatar");
        if (!avatar.isEmpty()) {
            me.avatar = avatar;
        }
        if (b.has("sex")) {
            me.sex = num(b, "sex");
        }
        if (height != 0) {
            me.height = height;
        }
        if (weight != 0) {
            me.weight = weight;
        }
        return null;
    }

    Object profile(User me, String id) {
        return info(find(id), me);
    }

    /** The session's token, still valid (the app reads a different token as a log-in on another device). */
    Object refresh(User me) {
        return map("token", me.token);
    }

    /** search_type "phone": that phone; "name": that name, else the first name containing it. None: no data. */
    Object search(User me, JsonObject b) {
        String content = str(b, "search_content").trim();
        if (content.isEmpty()) {
            return null;
        }
        User found = "phone".equals(str(b, "search_type")) ? byPhone(content) : byName(content, false);
        if (found == null && !"phone".equals(str(b, "search_type"))) {
            found = byName(content, true);
        }
        return found == null ? null : info(found, me);
    }

    Object list(User me, JsonObject b) {
        List<Object> list = new ArrayList<>();
        for (long id : longs(b, "user_id_list")) {
            User user = users.get(id);
            if (user != null) {
                list.add(info(user, me));
            }
        }
        return map("user_list", list);
    }

    /** UserInfo as the app reads it (totals of all runs; the phone only to its owner). */
    Map<String, Object> info(User user, User viewer) {
        int[] totals = s.records.totals(user.id);
        return map("user_id", user.id, "name", user.name, "avatar", user.avatar,
                "phone", user == viewer ? user.phone : null, "sex", user.sex, "height", user.height,
                "weight", user.weight, "distance", totals[0], "duration", totals[1], "caclories", totals[2]);
    }

    private User create() {
        User user = new User();
        user.id = nextId++;
        user.easemobPassword = randomHex(8);
        users.put(user.id, user);
        return user;
    }

    /** A new token (the older one stops working) and what the log-in replies carry. */
    private Map<String, Object> signIn(User user) {
        user.token = randomHex(16);
        return map("user_id", user.id, "token", user.token, "height", user.height, "weight", user.weight,
                "easemob_password", user.easemobPassword,
                "step_length", user.height > 0 ? Math.round(user.height * 0.415f) : 0);
    }
}

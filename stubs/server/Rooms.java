// Stands in for the API server's run rooms: creation, membership, race times and statuses, ranking, scores and the rooms' chat commands.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static server.LemonServer.bool;
import static server.LemonServer.flt;
import static server.LemonServer.lng;
import static server.LemonServer.map;
import static server.LemonServer.now;
import static server.LemonServer.num;
import static server.LemonServer.parseLong;
import static server.LemonServer.str;

/**
 * A room: type 0 time race (duration s) or 1 distance race (distance m), a start time (ms), up to 10 players,
 * one chat group (chat_room_id). Room status from the times: 0 not started, 1 running (from start until start
 * + duration, or + 10 min per km and at least 30 min for a distance race; earlier once every player has
 * committed), 2 ended (its chat group closes 2 h after the end), 3 cancelled (the last player left).
 * Player status (user_status; 4 = not in the room): 0 joined, 1 running, 2 committed and reached the target,
 * 3 committed short of it, 5 never ran before the end.
 * Score of a player who reached the target: 100 for completing, 100 for first place (less for later places),
 * 100 for speaking in the group (sync_social), 100 for organizing; 0 otherwise.
 * Chat commands (CmdOrderBean, to the room's group, from "admin"): join, quit, fire, 30 and 5 minutes before
 * the start, start, end.
 * Error codes: 503 incomplete request / already committed (running, with the rank), 505 no such room or
 * cancelled, 501 start time invalid, 502 start time passed, 514 room name in use (create),
 * 507 in another active room (data: that room; force leaves it), 508 room full, 523 room ended, 519 room not
 * running, 510 room ended or run committed (quit, fire), 511 not in the room, 101 not the
 * organizer (fire), 601 no such room and 102 not a player (record detail).
 */
final class Rooms {

    static final class Player {
        final long userId;
        int status;
        long runTime;
        int distance;
        int duration;
        int calories;
        float speed;
        int speakNum;
        Records.Record record;

        Player(long userId) {
            this.userId = userId;
        }
    }

    static final class Room {
        long id;
        String name;
        int type;
        long start;
        int distance;
        int duration;
        long organizer;
        String groupId;
        int maxPlayers = 10;
        boolean cancelled;
        long endedEarly;
        boolean endApplied;
        boolean closed;
        final List<Player> players = new ArrayList<>();
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long CHAT_OPEN_AFTER_END = 120 * MINUTE;
    private static final int PAGE = 10;

    private final LemonServer s;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long nextId = 101;

    Rooms(LemonServer s) {
        this.s = s;
    }

    // ---- times and statuses ----

    private static long end(Room r) {
        if (r.endedEarly > 0) {
            return r.endedEarly;
        }
        return r.start + (r.type == 0 ? r.duration * 1000L : Math.max(30 * MINUTE, r.distance * 600L));
    }

    private static long closeTime(Room r) {
        return end(r) + CHAT_OPEN_AFTER_END;
    }

    private int status(Room r) {
        touch(r);
        if (r.cancelled) {
            return 3;
        }
        long now = now();
        return now < r.start ? 0 : now < end(r) ? 1 : 2;
    }

    /** Applies what the clock has brought: the end (absent players, end command) and the group's close. */
    private void touch(Room r) {
        if (r.cancelled) {
            return;
        }
        if (!r.endApplied && now() >= end(r)) {
            r.endApplied = true;
            for (Player p : r.players) {
                if (p.status == 0) {
                    p.status = 5;
                }
            }
            command(r, 10005, "比赛结束", 0);
            at(closeTime(r), r);
        }
        if (!r.closed && now() >= closeTime(r)) {
            r.closed = true;
            s.chat.destroyGroup(r.groupId);
        }
    }

    private void schedule(final Room r) {
        final long start = r.start;
        at(start - 30 * MINUTE, new Runnable() {
            @Override
            public void run() {
                if (!r.cancelled && status(r) == 0) {
                    command(r, 10008, "距离开始还有30分钟", 0);
                }
            }
        });
        at(start - 5 * MINUTE, new Runnable() {
            @Override
            public void run() {
                if (!r.cancelled && status(r) == 0) {
                    command(r, 10009, "距离开始还有5分钟", 0);
                }
            }
        });
        at(Math.max(start, now()), new Runnable() {
            @Override
            public void run() {
                if (!r.cancelled && !r.endApplied) {
                    command(r, 10004, "比赛开始", 0);
                }
            }
        });
        at(end(r), r);
        at(closeTime(r), r);
    }

    private void at(long time, final Room r) {
        at(time, new Runnable() {
            @Override
            public void run() {
                touch(r);
            }
        });
    }

    /** Runs the task under the lock at the time; a time passed more than a second ago is skipped. */
    private void at(long time, final Runnable task) {
        long delay = time - now();
        if (delay < -1000) {
            return;
        }
        s.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (s.lock) {
                    task.run();
                }
            }
        }, Math.max(0, delay), TimeUnit.MILLISECONDS);
    }

    private void command(Room r, int code, String msg, long userId) {
        if (!r.closed) {
            s.chat.command(r.groupId, true,
                    map("version", 1, "code", code, "msg", msg, "room_id", r.id, "user_id", userId));
        }
    }

    // ---- lookups ----

    private Room room(long id) {
        if (id <= 0) {
            throw new LemonServer.Fail(503);
        }
        Room r = rooms.get(id);
        if (r == null) {
            throw new LemonServer.Fail(505);
        }
        return r;
    }

    private Room openRoom(JsonObject b) {
        Room r = room(lng(b, "room_id"));
        if (r.cancelled) {
            throw new LemonServer.Fail(505);
        }
        return r;
    }

    private static Player player(Room r, long userId) {
        for (Player p : r.players) {
            if (p.userId == userId) {
                return p;
            }
        }
        return null;
    }

    private Player member(Room r, long userId) {
        Player p = player(r, userId);
        if (p == null) {
            throw new LemonServer.Fail(511);
        }
        return p;
    }

    private static boolean committed(Player p) {
        return p.status == 2 || p.status == 3;
    }

    /** A room not ended in which the user still has a race to run. */
    private Room activeRoomOf(long userId, Room except) {
        for (Room r : rooms.values()) {
            Player p = player(r, userId);
            if (r != except && p != null && !r.cancelled && status(r) <= 1 && (p.status == 0 || p.status == 1)) {
                return r;
            }
        }
        return null;
    }

    private String nameOf(long userId) {
        Accounts.User user = s.accounts.byId(userId);
        return user != null && user.name != null ? user.name : "跑友" + userId;
    }

    // ---- requests ----

    Object create(Accounts.User me, JsonObject b) {
        String name = str(b, "name").trim();
        if (name.isEmpty()) {
            // a room created without a name gets one
            name = "房间" + (10000000 + LemonServer.RANDOM.nextInt(90000000));
        }
        int type = num(b, "type");
        long start = lng(b, "start");
        int distance = num(b, "distance");
        int duration = num(b, "duration");
        if ((type != 0 && type != 1) || (type == 0 && duration <= 0) || (type == 1 && distance <= 0)) {
            throw new LemonServer.Fail(503);
        }
        if (start <= 0 || start > now() + 30L * 24 * 60 * MINUTE) {
            throw new LemonServer.Fail(501);
        }
        if (start < now() - MINUTE) {
            throw new LemonServer.Fail(502);
        }
        for (Room other : rooms.values()) {
            if (!other.cancelled && status(other) <= 1 && other.name.equals(name)) {
                throw new LemonServer.Fail(514);
            }
        }
        Room other = activeRoomOf(me.id, null);
        if (other != null) {
            if (!bool(b, "force")) {
                throw new LemonServer.Fail(507, map("room_id", other.id, "name", other.name));
            }
            leave(other, me.id, false);
        }
        Room r = new Room();
        r.id = nextId++;
        r.name = name;
        r.type = type;
        r.start = start;
        r.distance = distance;
        r.duration = duration;
        r.organizer = me.id;
        r.players.add(new Player(me.id));
        r.groupId = s.chat.createGroup(name, String.valueOf(me.id));
        rooms.put(r.id, r);
        schedule(r);
        return map("room_id", r.id, "distance", r.distance, "type", r.type, "duration", r.duration,
                "status", status(r), "organizer", r.organizer, "speed", speed(r), "start", r.start, "name", r.name,
                "chat_room_id", r.groupId, "players", r.players.size(), "max_players", r.maxPlayers);
    }

    Object detail(Accounts.User me, long roomId) {
        return detail(room(roomId), me);
    }

    private Map<String, Object> detail(Room r, Accounts.User me) {
        Player p = player(r, me.id);
        return map("room_id", r.id, "user_id", me.id, "type", r.type, "name", r.name, "start", r.start,
                "duration", r.duration, "distance", r.distance, "status", status(r), "organizer", r.organizer,
                "speed", speed(r), "max_players", r.maxPlayers, "chat_room_id", r.groupId,
                "user_status", p == null ? 4 : p.status, "players", players(r), "chatgroup_close_time", closeTime(r));
    }

    /** The user's rooms not ended yet, the nearest start first. */
    Object index(Accounts.User me) {
        List<Room> mine = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (player(r, me.id) != null && status(r) <= 1) {
                mine.add(r);
            }
        }
        Collections.sort(mine, new Comparator<Room>() {
            @Override
            public int compare(Room a, Room b) {
                return Long.compare(a.start, b.start);
            }
        });
        List<Object> list = new ArrayList<>();
        for (Room r : mine) {
            list.add(detail(r, me));
        }
        return map("room_list", list);
    }

    Object join(Accounts.User me, JsonObject b) {
        Room r = openRoom(b);
        if (status(r) >= 2) {
            throw new LemonServer.Fail(523);
        }
        if (player(r, me.id) == null) {
            if (r.players.size() >= r.maxPlayers) {
                throw new LemonServer.Fail(508);
            }
            Room other = activeRoomOf(me.id, r);
            if (other != null) {
                if (!bool(b, "force")) {
                    throw new LemonServer.Fail(507, map("room_id", other.id, "name", other.name));
                }
                leave(other, me.id, false);
            }
            command(r, 10000, nameOf(me.id) + "加入了房间", me.id);
            r.players.add(new Player(me.id));
            s.chat.addMember(r.groupId, String.valueOf(me.id));
        }
        return map("room_id", r.id, "name", r.name);
    }

    Object quit(Accounts.User me, JsonObject b) {
        Room r = openRoom(b);
        Player p = player(r, me.id);
        if (p == null) {
            throw new LemonServer.Fail(511);
        }
        if (status(r) >= 2 || committed(p)) {
            throw new LemonServer.Fail(510);
        }
        leave(r, me.id, false);
        return null;
    }

    Object fire(Accounts.User me, JsonObject b) {
        Room r = openRoom(b);
        long userId = lng(b, "user_id");
        if (r.organizer != me.id || userId == me.id) {
            throw new LemonServer.Fail(101);
        }
        Player p = player(r, userId);
        if (p == null) {
            throw new LemonServer.Fail(511);
        }
        if (status(r) >= 2 || committed(p)) {
            throw new LemonServer.Fail(510);
        }
        leave(r, userId, true);
        return null;
    }

    /**
     * Takes the player out of the room and its group. A removed player hears of it (fire command, then the
     * group's removal); the others hear of a quit. The first remaining player takes over an organizer's
     * room; a room left empty is cancelled.
     */
    private void leave(Room r, long userId, boolean fired) {
        r.players.remove(player(r, userId));
        String user = String.valueOf(userId);
        if (fired) {
            command(r, 10002, nameOf(userId) + "被移出了房间", userId);
            s.chat.removeMember(r.groupId, user, true);
        } else {
            s.chat.removeMember(r.groupId, user, false);
            command(r, 10001, nameOf(userId) + "退出了房间", userId);
        }
        if (r.players.isEmpty()) {
            r.cancelled = true;
            r.closed = true;
            s.chat.destroyGroup(r.groupId);
            return;
        }
        if (r.organizer == userId) {
            r.organizer = r.players.get(0).userId;
            s.chat.setOwner(r.groupId, String.valueOf(r.organizer));
        }
        endWhenAllCommitted(r);
    }

    Object players(Accounts.User me, JsonObject b) {
        return map("players", players(room(lng(b, "room_id"))));
    }

    /** The players as UserInfo, with their run in this room as distance, duration and calories. */
    private List<Object> players(Room r) {
        List<Object> list = new ArrayList<>();
        for (Player p : r.players) {
            Accounts.User user = s.accounts.byId(p.userId);
            Map<String, Object> info = s.accounts.info(user, null);
            info.put("distance", p.distance);
            info.put("duration", p.duration);
            info.put("caclories", p.calories);
            list.add(info);
        }
        return list;
    }

    Object running(Accounts.User me, JsonObject b, String base) {
        Room r = openRoom(b);
        Player p = member(r, me.id);
        if (committed(p)) {
            throw new LemonServer.Fail(503, rank(r, p, base));
        }
        if (status(r) == 2 || now() < r.start - 5000) {
            throw new LemonServer.Fail(519);
        }
        p.status = 1;
        long runTime = lng(b, "run_time");
        p.runTime = runTime > 0 ? runTime : now();
        return rank(r, p, base);
    }

    /** A run committed twice gives the first result again. */
    Object commit(Accounts.User me, JsonObject b, String base) {
        Room r = openRoom(b);
        Player p = member(r, me.id);
        if (!committed(p)) {
            if (now() < r.start - 5000) {
                throw new LemonServer.Fail(519);
            }
            long date = p.runTime > 0 ? p.runTime : now() - num(b, "duration") * 1000L;
            p.record = s.records.add(me.id, r.id, r.type, date, b);
            p.distance = p.record.distance;
            p.duration = p.record.duration;
            p.calories = p.record.calories;
            p.speed = p.record.speed;
            p.status = (r.type == 0 ? p.duration >= r.duration : p.distance >= r.distance) ? 2 : 3;
            s.records.afterRun(me.id);
            endWhenAllCommitted(r);
        }
        return rank(r, p, base);
    }

    private void endWhenAllCommitted(Room r) {
        if (r.cancelled || r.endApplied || status(r) != 1) {
            return;
        }
        for (Player p : r.players) {
            if (!committed(p)) {
                return;
            }
        }
        r.endedEarly = now();
        touch(r);
    }

    Object ranking(Accounts.User me, JsonObject b, String base) {
        Room r = room(lng(b, "room_id"));
        List<Object> list = new ArrayList<>();
        List<Player> order = ranked(r);
        for (int i = 0; i < order.size(); i++) {
            Player p = order.get(i);
            Accounts.User user = s.accounts.byId(p.userId);
            list.add(map("room_id", r.id, "date", date(p), "distance", p.distance, "duration", p.duration,
                    "calories", p.calories, "data", Records.url(p.record, base), "name", user.name, "sex", user.sex,
                    "speed", p.speed, "avatar", user.avatar, "score", score(r, p, i + 1)[0], "status", p.status,
                    "user_id", p.userId, "ranking", i + 1));
        }
        return map("records", list);
    }

    Object syncData(Accounts.User me, JsonObject b) {
        Room r = openRoom(b);
        Player p = member(r, me.id);
        if (!committed(p) && status(r) == 1) {
            p.status = 1;
            p.distance = num(b, "distance");
            p.duration = num(b, "duration");
            p.calories = num(b, "calories");
            p.speed = flt(b, "speed");
        }
        List<Object> places = new ArrayList<>();
        List<Player> order = ranked(r);
        for (int i = 0; i < order.size(); i++) {
            places.add(map("user_id", order.get(i).userId, "place", i + 1));
        }
        return map("records", places);
    }

    Object syncSocial(Accounts.User me, JsonObject b) {
        Player p = member(openRoom(b), me.id);
        p.speakNum = Math.max(p.speakNum, num(b, "speak_num"));
        return null;
    }

    /** The groups of the rooms the user is in, while they are open. */
    Object chatGroups(Accounts.User me) {
        List<Object> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            touch(r);
            if (!r.closed && player(r, me.id) != null) {
                list.add(map("chat_room_id", r.groupId, "room_id", r.id));
            }
        }
        return map("room_group_list", list);
    }

    /** start_pos: the offset ("" = 0); order_type "" by start, "distance" / "duration" by target, "myself" own rooms. */
    Object list(Accounts.User me, String startPos, String orderType) {
        final String order = orderType == null ? "" : orderType;
        List<Room> list = new ArrayList<>();
        for (Room r : rooms.values()) {
            if ("myself".equals(order) ? r.organizer == me.id && !r.cancelled : status(r) <= 1) {
                list.add(r);
            }
        }
        Collections.sort(list, new Comparator<Room>() {
            @Override
            public int compare(Room a, Room b) {
                int c = "distance".equals(order) ? Integer.compare(b.distance, a.distance)
                        : "duration".equals(order) ? Integer.compare(b.duration, a.duration)
                        : "myself".equals(order) ? Long.compare(b.start, a.start) : 0;
                return c != 0 ? c : Long.compare(a.start, b.start);
            }
        });
        int from = (int) Math.max(0, parseLong(startPos));
        List<Object> page = new ArrayList<>();
        for (int i = from; i < list.size() && i < from + PAGE; i++) {
            Room r = list.get(i);
            page.add(map("room_id", r.id, "start", r.start, "organizer", r.organizer, "speed", speed(r),
                    "distance", r.distance, "max_players", r.maxPlayers, "players", r.players.size(),
                    "status", status(r), "name", r.name, "type", r.type, "duration", r.duration,
                    "is_join", player(r, me.id) != null));
        }
        return map("next_url", from + PAGE < list.size() ? String.valueOf(from + PAGE) : "-1", "rooms", page);
    }

    Object recordDetail(Accounts.User me, long roomId, String base) {
        Room r = rooms.get(roomId);
        if (r == null) {
            throw new LemonServer.Fail(601);
        }
        Player p = player(r, me.id);
        if (p == null) {
            throw new LemonServer.Fail(102);
        }
        int place = ranked(r).indexOf(p) + 1;
        int[] score = score(r, p, place);
        return map("record_score", score[0], "record_star", score[0] >= 400 ? 3 : score[0] >= 300 ? 2 : score[0] >= 101 ? 1 : 0,
                "record_id", p.record == null ? 0 : p.record.id, "record_calories", p.calories, "record_place", place,
                "record_distance", p.distance, "record_duration", p.duration, "record_status", p.status,
                "record_speed", p.speed, "room_id", r.id, "room_name", r.name, "user_id", me.id,
                "user_name", me.name, "user_sex", me.sex, "user_avatar", me.avatar,
                "chatgroup_close_time", closeTime(r), "room_start", r.start, "score_detail", scoreDetail(score));
    }

    /** The room part of a room record for the history: room name, score, speaker, player status. */
    void describe(Records.Record record, Map<String, Object> entry) {
        Room r = rooms.get(record.roomId);
        if (r == null) {
            return;
        }
        for (Player p : r.players) {
            if (p.record == record) {
                touch(r);
                entry.put("name", r.name);
                entry.put("score", score(r, p, ranked(r).indexOf(p) + 1)[0]);
                entry.put("is_speaker", p.speakNum > 0 ? 1 : 0);
                entry.put("status", p.status);
            }
        }
    }

    /** How many room races the user has completed (reached the target). */
    int completedRuns(long userId) {
        int count = 0;
        for (Room r : rooms.values()) {
            Player p = player(r, userId);
            if (p != null && p.status == 2) {
                count++;
            }
        }
        return count;
    }

    // ---- ranking and scores ----

    /** Reached the target, then short of it, then running, joined, absent; by distance, a distance race's finishers by time. */
    private List<Player> ranked(final Room r) {
        List<Player> order = new ArrayList<>(r.players);
        final List<Integer> classes = Arrays.asList(2, 3, 1, 0, 5);
        final List<Player> joined = r.players;
        Collections.sort(order, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) {
                int c = Integer.compare(classes.indexOf(a.status), classes.indexOf(b.status));
                if (c == 0 && a.status == 2 && r.type == 1) {
                    c = Integer.compare(a.duration, b.duration);
                }
                if (c == 0) {
                    c = Integer.compare(b.distance, a.distance);
                }
                if (c == 0) {
                    c = Integer.compare(a.duration, b.duration);
                }
                return c != 0 ? c : Integer.compare(joined.indexOf(a), joined.indexOf(b));
            }
        });
        return order;
    }

    /** {total, complete, speaker, rank, organizer} */
    private static int[] score(Room r, Player p, int place) {
        if (p.status != 2) {
            return new int[5];
        }
        int n = r.players.size();
        int rank = place == 1 ? 100 : Math.max(1, 100 * (n - place + 1) / (n + 1));
        int speaker = p.speakNum > 0 ? 100 : 0;
        int organizer = p.userId == r.organizer ? 100 : 0;
        return new int[]{100 + rank + speaker + organizer, 100, speaker, rank, organizer};
    }

    private static Map<String, Object> scoreDetail(int[] score) {
        return map("complete_game_score", score[1], "speaker_score", score[2], "rank_score", score[3],
                "room_organizer_score", score[4]);
    }

    private Map<String, Object> rank(Room r, Player p, String base) {
        int place = ranked(r).indexOf(p) + 1;
        int[] score = score(r, p, place);
        return map("distance", p.distance, "user_id", p.userId, "record_id", p.record == null ? 0 : p.record.id,
                "room_id", r.id, "calories", p.calories, "duration", p.duration, "date", date(p), "status", p.status,
                "data", Records.url(p.record, base), "speed", p.speed, "score", score[0], "place", place,
                "score_detail", scoreDetail(score), "chatgroup_close_time", closeTime(r));
    }

    private static long date(Player p) {
        return p.record != null ? p.record.date : p.runTime;
    }

    /** The mean speed of the committed runs. */
    private static float speed(Room r) {
        float sum = 0;
        int count = 0;
        for (Player p : r.players) {
            if (committed(p)) {
                sum += p.speed;
                count++;
            }
        }
        return count == 0 ? 0 : sum / count;
    }
}

// Stands in for the API server's run records (outside runs, room records, their tracks), the user statistics and the medals.
package server;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static server.LemonServer.flt;
import static server.LemonServer.lng;
import static server.LemonServer.map;
import static server.LemonServer.now;
import static server.LemonServer.num;
import static server.LemonServer.parseLong;
import static server.LemonServer.str;

/**
 * A record is one committed run: an outside run (type 2, room_id -1) or a room run (type = the room's type,
 * 0 time race / 1 distance race). Its track (the `data` JSON sent) is served without envelope at
 * <server>/record_data/<record_id>. Pages run by the record date (ms): start_pos is the date to continue
 * below ("" = newest), next_pos / next_url the last date of the page, "-1" after the last page.
 * Medals: the rules below, checked whenever a run is committed; a gain is sent to the user as a chat
 * command (CmdOrderBean MEDAL_GAIN). outside_record replies 603 (with the kept record) for a run already
 * uploaded (same date).
 */
final class Records {

    static final class Record {
        long id;
        long userId;
        long roomId;
        int type;
        long date;
        int distance;
        int duration;
        int calories;
        float speed;
        String track;
    }

    private static final int RUNS = 0;
    private static final int DISTANCE = 1;
    private static final int ROOMS_COMPLETED = 2;
    private static final int PAGE = 10;

    static final class Medal {
        final int id;
        final String title;
        final String name;
        final String desc;
        final int type;
        final int rule;
        final long goal;

        Medal(int id, String title, String name, String desc, int type, int rule, long goal) {
            this.id = id;
            this.title = title;
            this.name = name;
            this.desc = desc;
            this.type = type;
            this.rule = rule;
            this.goal = goal;
        }
    }

    static final Medal[] MEDALS = {
            new Medal(1, "初次起跑", "起跑勋章", "完成第一次跑步", 0, RUNS, 1),
            new Medal(2, "十公里", "十公里勋章", "累计跑步10公里", 0, DISTANCE, 10000),
            new Medal(3, "半程马拉松", "半马勋章", "累计跑步21.0975公里", 0, DISTANCE, 21098),
            new Medal(4, "全程马拉松", "全马勋章", "累计跑步42.195公里", 0, DISTANCE, 42195),
            new Medal(5, "百公里", "百公里勋章", "累计跑步100公里", 0, DISTANCE, 100000),
            new Medal(6, "房间首胜", "房间勋章", "在跑步房间中完成一场比赛", 1, ROOMS_COMPLETED, 1),
            new Medal(7, "房间常客", "房间达人勋章", "在跑步房间中完成十场比赛", 1, ROOMS_COMPLETED, 10),
    };

    private final LemonServer s;
    private final Map<Long, Record> byId = new LinkedHashMap<>();
    /** user -> medal id -> {gain time ms, gain order} */
    private final Map<Long, Map<Integer, long[]>> gained = new HashMap<>();
    private final Map<Integer, Integer> gainers = new HashMap<>();
    private long nextId = 50001;

    Records(LemonServer s) {
        this.s = s;
    }

    Record get(long id) {
        return byId.get(id);
    }

    Record add(long userId, long roomId, int type, long date, JsonObject b) {
        Record r = new Record();
        r.id = nextId++;
        r.userId = userId;
        r.roomId = roomId;
        r.type = type;
        r.date = date;
        r.distance = num(b, "distance");
        r.duration = num(b, "duration");
        r.calories = num(b, "calories");
        r.speed = flt(b, "speed");
        String track = str(b, "data");
        r.track = track.isEmpty() ? null : track;
        byId.put(r.id, r);
        return r;
    }

    static String url(Record r, String base) {
        return r == null || r.track == null ? "" : base + "/record_data/" + r.id;
    }

    Object outside(Accounts.User me, JsonObject b, String base) {
        long date = lng(b, "date");
        if (date <= 0) {
            date = now() - num(b, "duration") * 1000L;
        }
        for (Record r : byId.values()) {
            if (r.userId == me.id && r.roomId == -1 && r.date == date) {
                throw new LemonServer.Fail(603, single(r, base));
            }
        }
        Record r = add(me.id, -1, 2, date, b);
        afterRun(me.id);
        return single(r, base);
    }

    private static Map<String, Object> single(Record r, String base) {
        return map("distance", r.distance, "record_id", r.id, "calories", r.calories, "data", url(r, base),
                "speed", r.speed, "date", r.date, "duration", r.duration, "user_id", r.userId);
    }

    Object outsideList(Accounts.User me, String startPos, String base) {
        List<Record> list = new ArrayList<>();
        for (Record r : byId.values()) {
            if (r.userId == me.id && r.roomId == -1) {
                list.add(r);
            }
        }
        List<Object> page = new ArrayList<>();
        String next = page(list, startPos, true, page);
        for (int i = 0; i < page.size(); i++) {
            Record r = (Record) page.get(i);
            page.set(i, map("record_id", r.id, "user_id", r.userId, "date", r.date, "distance", r.distance,
                    "duration", r.duration, "speed", r.speed, "calories", r.calories, "data", url(r, base)));
        }
        return map("records", page, "next_url", next);
    }

    /** All the user's records, room runs and outside runs. */
    Object history(Accounts.User me, String startPos, String order, String base) {
        List<Record> list = new ArrayList<>();
        for (Record r : byId.values()) {
            if (r.userId == me.id) {
                list.add(r);
            }
        }
        List<Object> page = new ArrayList<>();
        String next = page(list, startPos, !"asc".equalsIgnoreCase(order), page);
        for (int i = 0; i < page.size(); i++) {
            Record r = (Record) page.get(i);
            Map<String, Object> entry = map("room_id", r.roomId, "date", r.date, "distance", r.distance,
                    "duration", r.duration, "calories", r.calories, "data", url(r, base), "name", null,
                    "speed", r.speed, "score", 0, "is_speaker", 0, "type", r.type, "status", 2,
                    "user_id", r.userId, "record_id", r.id);
            if (r.roomId != -1) {
                s.rooms.describe(r, entry);
            }
            page.set(i, entry);
        }
        return map("next_pos", next, "records", page);
    }

    /** Fills page with the records after the cursor; returns the next cursor or "-1". */
    private static String page(List<Record> list, String cursor, final boolean desc, List<Object> page) {
        Collections.sort(list, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                int c = Long.compare(a.date, b.date);
                return desc ? -c : c;
            }
        });
        long from = parseLong(cursor);
        boolean bounded = from > 0;
        int remaining = 0;
        for (Record r : list) {
            if (!bounded || (desc ? r.date < from : r.date > from)) {
                if (page.size() < PAGE) {
                    page.add(r);
                } else {
                    remaining++;
                }
            }
        }
        return remaining == 0 || page.isEmpty() ? "-1" : String.valueOf(((Record) page.get(page.size() - 1)).date);
    }

    void serveTrack(LemonServer.Call call) throws IOException {
        Record r;
        synchronized (s.lock) {
            r = byId.get(parseLong(call.path.substring("/record_data/".length())));
        }
        if (r == null || r.track == null) {
            call.send(404, LemonServer.JSON, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        call.send(200, LemonServer.JSON, r.track.getBytes(StandardCharsets.UTF_8));
    }

    /** distance (m), duration (s), calories over all the user's records. */
    int[] totals(long userId) {
        int[] totals = new int[3];
        for (Record r : byId.values()) {
            if (r.userId == userId) {
                totals[0] += r.distance;
                totals[1] += r.duration;
                totals[2] += r.calories;
            }
        }
        return totals;
    }

    private long progress(long userId, Medal medal) {
        if (medal.rule == ROOMS_COMPLETED) {
            return s.rooms.completedRuns(userId);
        }
        long value = 0;
        for (Record r : byId.values()) {
            if (r.userId == userId) {
                value += medal.rule == RUNS ? 1 : r.distance;
            }
        }
        return value;
    }

    /** Gives the medals the user's runs now earn, and tells the user by a chat command. */
    void afterRun(long userId) {
        Map<Integer, long[]> mine = gainedBy(userId);
        List<Integer> fresh = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (Medal medal : MEDALS) {
            if (!mine.containsKey(medal.id) && progress(userId, medal) >= medal.goal) {
                int order = gainers.containsKey(medal.id) ? gainers.get(medal.id) + 1 : 1;
                gainers.put(medal.id, order);
                mine.put(medal.id, new long[]{now(), order});
                fresh.add(medal.id);
                names.append(names.length() == 0 ? "" : "、").append(medal.name);
            }
        }
        if (!fresh.isEmpty()) {
            s.chat.command(String.valueOf(userId), false,
                    map("version", 1, "code", 10010, "msg", "恭喜获得" + names, "user_id", userId, "medal_id_list", fresh));
        }
    }

    private Map<Integer, long[]> gainedBy(long userId) {
        Map<Integer, long[]> mine = gained.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            gained.put(userId, mine);
        }
        return mine;
    }

    /** A medal as the user has it: status 2 gained (gain time and order), 0 not yet (progress %). */
    private Map<String, Object> medal(Medal medal, long userId, String base) {
        long[] gain = gainedBy(userId).get(medal.id);
        int number = gainers.containsKey(medal.id) ? gainers.get(medal.id) : 0;
        long done = Math.min(100, progress(userId, medal) * 100 / medal.goal);
        return map("medal_id", medal.id, "medal_title", medal.title, "medal_name", medal.name,
                "medal_desc", medal.desc, "medal_icon", base + "/medal/" + medal.id + "_big_color.png",
                "medal_content", "我在柠檬跑步获得了「" + medal.name + "」：" + medal.desc, "medal_type", medal.type,
                "gain_process", gain != null ? 100 : done, "gain_order", gain != null ? gain[1] : 0,
                "gain_number", number, "gain_time", gain != null ? gain[0] : 0, "status", gain != null ? 2 : 0);
    }

    Object medalList(Accounts.User me, String base) {
        List<Object> list = new ArrayList<>();
        for (Medal medal : MEDALS) {
            list.add(medal(medal, me.id, base));
        }
        return map("medal_list", list);
    }

    /** Unknown medal: 701; unknown user: 102. */
    Object medalDetail(String medalId, String userId, String base) {
        Accounts.User user = s.accounts.find(userId);
        for (Medal medal : MEDALS) {
            if (String.valueOf(medal.id).equals(medalId)) {
                return medal(medal, user.id, base);
            }
        }
        throw new LemonServer.Fail(701);
    }

    /** profile/info: profile, totals, gained medals, outside run count and room run counts by kind and stars. */
    Object mineInfo(Accounts.User user, String base) {
        int[] totals = totals(user.id);
        List<Object> medals = new ArrayList<>();
        for (Medal medal : MEDALS) {
            if (gainedBy(user.id).containsKey(medal.id)) {
                medals.add(medal(medal, user.id, base));
            }
        }
        int outside = 0;
        int[] byType = new int[2];
        int[] stars = new int[4];
        for (Record r : byId.values()) {
            if (r.userId != user.id) {
                continue;
            }
            if (r.roomId == -1) {
                outside++;
            } else {
                byType[r.type == 0 ? 1 : 0]++;
                Map<String, Object> entry = new HashMap<>();
                s.rooms.describe(r, entry);
                int score = entry.get("score") instanceof Integer ? (Integer) entry.get("score") : 0;
                stars[score >= 400 ? 3 : score >= 300 ? 2 : score >= 101 ? 1 : 0]++;
            }
        }
        return map("avatar", user.avatar, "name", user.name, "sex", user.sex,
                "achievement", map("duration", totals[1], "distance", totals[0], "calories", totals[2]),
                "medal_list", medals, "free_run", map("outside_count", outside),
                "virtual_run", map("distance_count", byType[0], "duration_count", byType[1],
                        "one_star_count", stars[1], "two_star_count", stars[2], "three_star_count", stars[3]));
    }

    private static final Pattern ICON = Pattern.compile("/medal/(\\d+)_(big|little)_(color|gray)\\.png");

    /** The medal icons the medal URLs name: a disc with the medal number, gray when not gained. */
    void serveIcon(LemonServer.Call call) throws IOException {
        Matcher m = ICON.matcher(call.path);
        int id = m.matches() ? Integer.parseInt(m.group(1)) : 0;
        if (id < 1 || id > MEDALS.length) {
            call.send(404, "text/plain; charset=utf-8", "no such medal".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = "big".equals(m.group(2)) ? 240 : 96;
        boolean gray = "gray".equals(m.group(3));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color face = gray ? new Color(0xbdbdbd) : Color.getHSBColor((id * 0.13f) % 1f, 0.65f, 0.95f);
        g.setColor(face);
        g.fillOval(2, 2, size - 4, size - 4);
        g.setColor(gray ? new Color(0x8a8a8a) : new Color(0xf8ca19));
        g.setStroke(new BasicStroke(size / 24f));
        g.drawOval(size / 12, size / 12, size - size / 6, size - size / 6);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size / 2));
        String text = String.valueOf(id);
        int width = g.getFontMetrics().stringWidth(text);
        g.drawString(text, (size - width) / 2, size / 2 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.send(200, "image/png", out.toByteArray());
    }
}

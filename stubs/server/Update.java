// Stands in for the update server com.lemon.update talks to: the version check, the APK download and the event report.
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static server.LemonServer.map;
import static server.LemonServer.num;
import static server.LemonServer.str;

/**
 * The offered update is the APK file given at start (none: no update). Its versionCode and versionName are
 * read from its binary AndroidManifest.xml (the system properties lemon.update.versionCode and
 * lemon.update.versionName, when set, take their place, e.g. for a file that is no real APK). A check
 * (POST /api/v1/update/check_android, the CheckUpdateProtocol JSON) answers a bare UpdateInfo JSON:
 * hasNewVersion when the APK's versionCode is above the app's (equal codes: a higher versionName), with the
 * download URL, the file's MD5 and the priority of the system property lemon.update.priority (NORMAL,
 * STRONG, EXTREME; default NORMAL); lemon.update.log gives the update log. The APK is served at
 * /update/apk/<file name>. Event reports (POST /api/v1/update/event) are printed and kept.
 */
final class Update {

    private final LemonServer s;
    private final File apk;
    private final String versionName;
    private final int versionCode;
    private final String md5;
    private final List<JsonObject> events = new ArrayList<>();

    Update(LemonServer s, File apk) throws IOException {
        this.s = s;
        this.apk = apk;
        if (apk == null) {
            versionName = null;
            versionCode = 0;
            md5 = null;
            return;
        }
        byte[] bytes = Files.readAllBytes(apk.toPath());
        StringBuilder hex = new StringBuilder();
        for (byte b : Oss.md5(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        md5 = hex.toString();
        String[] manifest = manifestVersion(apk);
        String code = System.getProperty("lemon.update.versionCode", manifest[0]);
        versionName = System.getProperty("lemon.update.versionName", manifest[1]);
        versionCode = code == null ? 0 : Integer.parseInt(code.trim());
        System.out.println("Update offered: " + apk.getName() + " version " + versionName + " (" + versionCode + "), md5 " + md5);
    }

    void handle(LemonServer.Call c) throws IOException {
        JsonObject b = c.body();
        if ("POST".equals(c.method) && c.path.equals("/api/v1/update/check_android")) {
            c.json(200, check(b, c.base()));
        } else if ("POST".equals(c.method) && c.path.equals("/api/v1/update/event")) {
            synchronized (s.lock) {
                events.add(b);
            }
            System.out.println("Update event: " + str(b, "eventType") + " " + str(b, "eventStatus") + " from "
                    + str(b, "appName") + " " + str(b, "versionName") + (str(b, "errorInfo").isEmpty() ? "" : " " + str(b, "errorInfo")));
            c.json(200, map());
        } else {
            c.json(404, map("error", "no such call"));
        }
    }

    private Object check(JsonObject b, String base) {
        boolean newer = apk != null && versionName != null
                && (versionCode != num(b, "versionCode") ? versionCode > num(b, "versionCode")
                : compareNames(versionName, str(b, "versionName")) > 0);
        if (!newer) {
            return map("hasNewVersion", false);
        }
        String priority = System.getProperty("lemon.update.priority", "NORMAL").trim().toUpperCase(Locale.US);
        return map("hasNewVersion", true, "version", versionName, "downloadUrl", base + "/update/apk/" + apk.getName(),
                "md5", md5, "updateTitle", "发现新版本 " + versionName,
                "updateSubTitle", String.format(Locale.US, "版本 %s，大小 %.1f MB", versionName, apk.length() / 1048576.0),
                "updateLog", System.getProperty("lemon.update.log", "当前版本 " + str(b, "versionName") + "，可更新到 " + versionName),
                "priority", priority);
    }

    /** The event reports received so far. */
    List<JsonObject> events() {
        synchronized (s.lock) {
            return new ArrayList<>(events);
        }
    }

    void download(LemonServer.Call c) throws IOException {
        if (apk == null || !c.path.equals("/update/apk/" + apk.getName())) {
            c.send(404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        c.send(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }

    /** Dotted numbers compared part by part ("1.10" > "1.9"). */
    private static int compareNames(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingNumber(x[i]) : 0;
            int q = i < y.length ? leadingNumber(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int value = 0;
        for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)) && value < 100000000; i++) {
            value = value * 10 + (s.charAt(i) - '0');
        }
        return value;
    }

    // ---- the APK's binary manifest ----

    private static final int ATTR_VERSION_CODE = 0x0101021b;
    private static final int ATTR_VERSION_NAME = 0x0101021c;

    /** {versionCode, versionName} of the <manifest> element; nulls when the file is no APK. */
    private static String[] manifestVersion(File file) {
        String[] result = new String[2];
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                return result;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            ByteBuffer xml = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
            List<String> strings = new ArrayList<>();
            int[] resourceIds = new int[0];
            int pos = xml.getShort(2) & 0xffff;
            while (pos + 8 <= xml.limit()) {
                int type = xml.getShort(pos) & 0xffff;
                int headerSize = xml.getShort(pos + 2) & 0xffff;
                int size = xml.getInt(pos + 4);
                if (size <= 0) {
                    break;
                }
                if (type == 0x0001) {
                    strings = stringPool(xml, pos);
                } else if (type == 0x0180) {
                    resourceIds = new int[(size - headerSize) / 4];
                    for (int i = 0; i < resourceIds.length; i++) {
                        resourceIds[i] = xml.getInt(pos + headerSize + i * 4);
                    }
                } else if (type == 0x0102 && "manifest".equals(strings.get(xml.getInt(pos + 20)))) {
                    int attributeStart = xml.getShort(pos + 24) & 0xffff;
                    int attributeSize = xml.getShort(pos + 26) & 0xffff;
                    int count = xml.getShort(pos + 28) & 0xffff;
                    for (int i = 0; i < count; i++) {
                        int at = pos + 16 + attributeStart + i * attributeSize;
                        int name = xml.getInt(at + 4);
                        int raw = xml.getInt(at + 8);
                        int dataType = xml.get(at + 15) & 0xff;
                        int data = xml.getInt(at + 16);
                        int id = name < resourceIds.length ? resourceIds[name] : 0;
                        String attr = name >= 0 && name < strings.size() ? strings.get(name) : "";
                        String value = raw >= 0 ? strings.get(raw) : dataType == 0x03 ? strings.get(data)
                                : String.valueOf(data);
                        if (id == ATTR_VERSION_CODE || attr.equals("versionCode")) {
                            result[0] = value;
                        } else if (id == ATTR_VERSION_NAME || attr.equals("versionName")) {
                            result[1] = value;
                        }
                    }
                    return result;
                }
                pos += size;
            }
        } catch (IOException | RuntimeException e) {
            // not an APK
        }
        return result;
    }

    private static List<String> stringPool(ByteBuffer xml, int pos) {
        int count = xml.getInt(pos + 8);
        boolean utf8 = (xml.getInt(pos + 16) & 0x100) != 0;
        int stringsStart = xml.getInt(pos + 20);
        int headerSize = xml.getShort(pos + 2) & 0xffff;
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int at = pos + stringsStart + xml.getInt(pos + headerSize + i * 4);
            if (utf8) {
                at += (xml.get(at) & 0x80) != 0 ? 2 : 1;
                int length = xml.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7f) << 8) | (xml.get(at + 1) & 0xff);
                    at += 2;
                } else {
                    at += 1;
                }
                byte[] bytes = new byte[length];
                for (int j = 0; j < length; j++) {
                    bytes[j] = xml.get(at + j);
                }
                strings.add(new String(bytes, StandardCharsets.UTF_8));
            } else {
                int length = xml.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7fff) << 16) | (xml.getShort(at + 2) & 0xffff);
                    at += 4;
                } else {
                    at += 2;
                }
                char[] chars = new char[length];
                for (int j = 0; j < length; j++) {
                    chars[j] = xml.getChar(at + j * 2);
                }
                strings.add(new String(chars));
            }
        }
        return strings;
    }
}

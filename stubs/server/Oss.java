// Stands in for Aliyun OSS (the app's "sportapp" bucket: PutObject and public reads) and for the STS credentials the API hands out for it.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static server.LemonServer.map;
import static server.LemonServer.now;
import static server.LemonServer.randomHex;

/**
 * oss_signature issues temporary credentials (1 hour). PUT of an object needs them as OSS signs requests:
 * "Authorization: OSS <AccessKeyId>:<base64 HMAC-SHA1 of VERB, Content-MD5, Content-Type, Date, x-oss-*
 * headers, /bucket/key>" and "x-oss-security-token". The bucket is addressed in the path (/sportapp/<key>, an
 * IP endpoint) or not (/<key>, a named host). GET (and HEAD) of the same paths serve the objects to anyone,
 * so an avatar URL ending in /<key> resolves here. Replies as OSS: 200 with ETag (the MD5, upper case, in
 * quotes); errors as OSS's XML Error document.
 */
final class Oss {

    static final String BUCKET = "sportapp";
    private static final long LIFETIME = 60 * 60 * 1000L;

    static final class Credential {
        String id;
        String secret;
        String token;
        long expires;
    }

    static final class StoredObject {
        byte[] data;
        String type;
        String etag;
        long modified;
    }

    private final LemonServer s;
    private final Map<String, Credential> credentials = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();

    Oss(LemonServer s) {
        this.s = s;
    }

    Object signature(Accounts.User me) {
        Credential c = new Credential();
        c.id = "STS." + randomHex(10);
        c.secret = randomHex(20);
        c.token = randomHex(48);
        c.expires = now() + LIFETIME;
        credentials.put(c.id, c);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return map("AccessKeyId", c.id, "AccessKeySecret", c.secret, "Expiration", iso.format(new Date(c.expires)),
                "SecurityToken", c.token);
    }

    void handle(LemonServer.Call c) throws IOException {
        String prefix = "/" + BUCKET + "/";
        String key = c.path.startsWith(prefix) ? c.path.substring(prefix.length()) : c.path.substring(1);
        if ("PUT".equals(c.method)) {
            put(c, key);
        } else if ("GET".equals(c.method) || "HEAD".equals(c.method)) {
            StoredObject o;
            synchronized (s.lock) {
                o = objects.get(key);
            }
            if (o == null) {
                error(c, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            c.send(200, o.type, o.data, "ETag", "\"" + o.etag + "\"", "Last-Modified", httpDate(o.modified),
                    "x-oss-request-id", randomHex(12).toUpperCase());
        } else {
            error(c, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private void put(LemonServer.Call c, String key) throws IOException {
        byte[] data = c.bytes();
        if (key.isEmpty() || key.endsWith("/")) {
            error(c, 400, "InvalidObjectName", "The specified object is not valid.");
            return;
        }
        String auth = c.header("Authorization");
        int colon = auth == null ? -1 : auth.lastIndexOf(':');
        if (auth == null || !auth.startsWith("OSS ") || colon < 4) {
            error(c, 403, "AccessDenied", "You have no right to access this object because of bucket acl.");
            return;
        }
        Credential credential;
        synchronized (s.lock) {
            credential = credentials.get(auth.substring(4, colon).trim());
        }
        if (credential == null) {
            error(c, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        if (credential.expires < now()) {
            error(c, 403, "SecurityTokenExpired", "The security token you provided has expired.");
            return;
        }
        if (!credential.token.equals(c.header("x-oss-security-token"))) {
            error(c, 403, "InvalidSecurityToken", "The security token you provided is invalid.");
            return;
        }
        if (!sign(credential.secret, stringToSign(c, key)).equals(auth.substring(colon + 1).trim())) {
            error(c, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
            return;
        }
        byte[] md5 = md5(data);
        String contentMd5 = c.header("Content-MD5");
        if (contentMd5 != null && !contentMd5.trim().equals(Base64.getEncoder().encodeToString(md5))) {
            error(c, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
            return;
        }
        StoredObject o = new StoredObject();
        o.data = data;
        o.type = c.header("Content-Type") != null ? c.header("Content-Type") : "application/octet-stream";
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02X", b & 0xff));
        }
        o.etag = hex.toString();
        o.modified = now();
        synchronized (s.lock) {
            objects.put(key, o);
        }
        c.send(200, null, null, "ETag", "\"" + o.etag + "\"", "x-oss-request-id", randomHex(12).toUpperCase());
    }

    private static String stringToSign(LemonServer.Call c, String key) {
        List<String> ossHeaders = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : c.ex.getRequestHeaders().entrySet()) {
            String name = header.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-oss-")) {
                ossHeaders.add(name + ":" + header.getValue().get(0).trim());
            }
        }
        Collections.sort(ossHeaders);
        StringBuilder sb = new StringBuilder();
        sb.append(c.method).append('\n')
                .append(orEmpty(c.header("Content-MD5"))).append('\n')
                .append(orEmpty(c.header("Content-Type"))).append('\n')
                .append(orEmpty(c.header("Date"))).append('\n');
        for (String header : ossHeaders) {
            sb.append(header).append('\n');
        }
        return sb.append('/').append(BUCKET).append('/').append(key).toString();
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    private static String httpDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private static void error(LemonServer.Call c, int status, String code, String message) throws IOException {
        String requestId = randomHex(12).toUpperCase();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
                + orEmpty(c.header("Host")) + "</HostId>\n</Error>\n";
        c.send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8), "x-oss-request-id", requestId);
    }
}

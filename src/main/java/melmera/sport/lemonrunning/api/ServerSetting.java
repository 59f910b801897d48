package melmera.sport.lemonrunning.api;

/**
 * The one setting that points the app's servers at another machine: the system property "lemon.server"
 * (or the environment variable LEMON_SERVER), e.g. http://127.0.0.1:8080. Unset, every URL stays as written.
 */
public class ServerSetting {

    public static String get() {
        String server = System.getProperty("lemon.server");
        return server != null && server.length() > 0 ? server : System.getenv("LEMON_SERVER");
    }

    /**
     * Replaces the scheme and host of an http(s) URL with the setting's, keeping the path and query.
     */
    public static String rewrite(String url) {
        String server = get();
        if (server == null || server.length() == 0 || url == null || !url.startsWith("http")) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}

// Stand-in helper for the outside HTTP code (volley ext fork, Volley, Bugtags agent): applies the
// `server.url` setting. Not part of any outside library.
package com.android.volley.ext.tools;

/**
 * The setting: a Java system property {@code server.url} (e.g. http://127.0.0.1:8080). When set,
 * every URL requested by the stand-ins goes to that scheme+host+port, keeping path and query.
 * Unset, URLs are used as written.
 */
public final class ServerUrl {

    public static final String PROPERTY = "server.url";

    private ServerUrl() {
    }

    public static String rewrite(String url) {
        // Like java.net.URL, drops surrounding blanks.
        url = url.trim();
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}

/*
 * Builds service URLs from static settings and sends plain GETs, reporting only whether the answer
 * was 200. init and configure fill the query fields; until they run, the numbers are 0 and the
 * strings append as "null". Each URL needs GameLoop.instance to exist, since the base comes from
 * its MIDlet's Service-URL property, with the page name appended.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Client of the game's online service, at the suite's Service-URL attribute. Each request carries
 * the game, the app's id and key, the channel and the version.
 */
public final class ServiceSdk {
    private static int gameId;
    private static String appId;
    private static String appKey;
    private static int channel;
    private static int version;

    public static void init(int gameId, String appId, String appKey) {
        ServiceSdk.gameId = gameId;
        ServiceSdk.appId = appId;
        ServiceSdk.appKey = appKey;
    }

    public static void configure(int channel, int version) {
        ServiceSdk.channel = channel;
        ServiceSdk.version = version;
    }

    static boolean connect(int jumpId) {
        return get(url("connect") + "&jump=" + jumpId);
    }

    static boolean submitScore(int score, String extra) {
        return get(url("score") + "&score=" + score + "&extra=" + extra);
    }

    /**
     * Returns the URL only; no request is made.
     */
    static String getPortalUrl() {
        return url("portal");
    }

    static String getExtrasUrl() {
        return url("extras");
    }

    /**
     * For page "score" this gives base + "score?game=…&app=…&key=…&channel=…&version=…", to which
     * submitScore appends its own parameters.
     */
    private static String url(String page) {
        return new StringBuffer(GameLoop.instance.midlet.getAppProperty("Service-URL")).append(page)
                .append("?game=").append(gameId).append("&app=").append(appId).append("&key=").append(appKey)
                .append("&channel=").append(channel).append("&version=").append(version).toString();
    }

    /** An HTTP GET; true when the service answers 200. */
    private static boolean get(String url) {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            return connection.getResponseCode() == HttpConnection.HTTP_OK;
        } catch (Exception e) {
            // Any failure, from opening the connection to reading the code, counts as false
            // instead of propagating.
            return false;
        } finally {
            // Closed whether the request succeeded or not; a failure while closing is ignored.
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
    }
}

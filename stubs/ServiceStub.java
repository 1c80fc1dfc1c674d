/*
 * Stand-in for the game's online service, which is a game server and is not rebuilt here: a small
 * HTTP server on localhost that answers the game's connect and score requests, and its pages, with
 * 200, prints each request, and keeps the submitted scores in memory.
 * Start: java stubs/ServiceStub.java [port]; the port defaults to 8090, as Service-URL in 001_swim/suite.mf.
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public final class ServiceStub {
    private static final List<String> PAGES = Arrays.asList("/connect", "/score", "/portal", "/extras", "/home");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        List<String> scores = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            System.out.println(exchange.getRequestMethod() + " " + uri);
            if (path.equals("/score")) {
                synchronized (scores) {
                    scores.add(uri.getQuery());
                    System.out.println("scores kept: " + scores.size());
                }
            }
            byte[] body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(PAGES.contains(path) ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Service stand-in at http://localhost:" + port + "/");
    }
}

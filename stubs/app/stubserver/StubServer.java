// Stand-in for the remote time API (timeapi.io) and the install-tracking endpoint: a JDK HttpServer on 127.0.0.1.
package app.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class StubServer {
    /** Test hook: when set, the time API answers this date (with the current time of day). */
    public static volatile LocalDate today;
    /** Test hook: when true, both endpoints answer 500. */
    public static volatile boolean fail;
    /** The body of the last install-tracking POST. */
    public static volatile String lastInstallBody;

    private final HttpServer server;

    private static StubServer shared;

    private StubServer(HttpServer server) { this.server = server; }

    /** One server for the whole test run, started on first use and set for the app. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start().useForApp();
        return shared;
    }

    public static StubServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/Time/current/zone", ex -> {
            String query = ex.getRequestURI().getQuery();
            LocalDateTime now = LocalDateTime.now(ZoneId.of(query.substring(query.indexOf("timeZone=") + 9)));
            if (today != null) now = now.with(today);
            reply(ex, "{\"dateTime\":\"" + now + "\"}");
        });
        server.createContext("/app/track/install", ex -> {
            lastInstallBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(ex, "{}");
        });
        server.start();
        return new StubServer(server);
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(fail ? 500 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    /** Points the app's time API and install tracking at this server. */
    public StubServer useForApp() {
        System.setProperty("app.timeApiBase", baseUrl());
        System.setProperty("app.installTrackUrl", baseUrl() + "/app/track/install");
        return this;
    }
}

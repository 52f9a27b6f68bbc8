package com.garnelor.mds.appbrvm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/**
 * Test support: a relay in front of the stand-in server. begin() points the app's HTTP proxy at
 * it; it passes each request on and marks every answer "Cache-Control: no-cache", and in the
 * answers of the given paths (e.g. "graph_week.php") the first "cours" comes empty, as for a day
 * without a price. Offline.end() points the app back at the stand-in.
 */
final class Relay {

    private static HttpServer relay;
    private static volatile List<String> blank;

    private Relay() {
    }

    static synchronized void begin(String... blankPaths) {
        blank = Arrays.asList(blankPaths);
        final int target = AppServer.start().port();
        if (relay == null) {
            try {
                relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            relay.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL()
                            .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", target)));
                    c.setRequestMethod(ex.getRequestMethod());
                    byte[] sent = read(ex.getRequestBody());
                    if (sent.length > 0) {
                        c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                        c.setDoOutput(true);
                        c.getOutputStream().write(sent);
                    }
                    int status = c.getResponseCode();
                    byte[] body = read(status < 400 ? c.getInputStream() : c.getErrorStream());
                    String path = ex.getRequestURI().getPath();
                    if (blank.contains(path.substring(path.lastIndexOf('/') + 1))) {
                        body = new String(body, StandardCharsets.UTF_8)
                                .replaceFirst("\"cours\":\"[^\"]*\"", "\"cours\":\"\"").getBytes(StandardCharsets.UTF_8);
                    }
                    if (c.getContentType() != null) {
                        ex.getResponseHeaders().set("Content-Type", c.getContentType());
                    }
                    ex.getResponseHeaders().set("Cache-Control", "no-cache");
                    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(body);
                    }
                }
            });
            relay.start();
        }
        System.setProperty("http.proxyPort", Integer.toString(relay.getAddress().getPort()));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}

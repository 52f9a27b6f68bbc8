package com.garnelor.mds.appbrvm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;

import appserver.AppServer;

/**
 * Test support: a server that does not serve. begin() points the app's HTTP and HTTPS proxies at a
 * local server that answers every request (an HTTPS tunnel's CONNECT too) with 503, so every request
 * fails at once; end() points them back at the stand-in.
 */
final class Offline {

    private static HttpServer down;

    private Offline() {
    }

    static synchronized void begin() {
        AppServer.start();
        if (down == null) {
            try {
                down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            down.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                }
            });
            down.start();
        }
        System.setProperty("http.proxyPort", Integer.toString(down.getAddress().getPort()));
        System.setProperty("https.proxyPort", Integer.toString(down.getAddress().getPort()));
    }

    static void end() {
        System.setProperty("http.proxyPort", Integer.toString(AppServer.start().port()));
        System.setProperty("https.proxyPort", Integer.toString(AppServer.start().tunnelPort()));
    }
}

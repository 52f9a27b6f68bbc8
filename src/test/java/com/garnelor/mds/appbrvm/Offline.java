package com.garnelor.mds.appbrvm;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import appserver.AppServer;

/**
 * Test support: a server that does not answer. begin() points the app's HTTP proxy at a local port
 * that nothing listens on, so every request fails at once; end() points it back at the stand-in.
 */
final class Offline {

    private Offline() {
    }

    static void begin() {
        AppServer.start();
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(free.getLocalPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void end() {
        System.setProperty("http.proxyPort", Integer.toString(AppServer.start().port()));
    }
}

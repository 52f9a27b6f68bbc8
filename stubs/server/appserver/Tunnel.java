// Part of the stand-in server (written for this app's tests and start). The app's server address is
// https://, and the JVM sends an HTTPS request through the proxy that https.proxyHost/https.proxyPort
// name as a CONNECT request. This small proxy answers every CONNECT and pipes the connection into
// the stand-in's HttpsServer, which then does TLS with the client itself.
package appserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Tunnel {

    private final ServerSocket server;
    private final int target;

    /** Listens on a free local port and pipes into the local port target; its threads are daemons. */
    Tunnel(int target) throws IOException {
        this.target = target;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    private void accept() {
        while (true) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            daemon(new Runnable() {
                @Override
                public void run() {
                    open(client);
                }
            });
        }
    }

    /** Reads the CONNECT request up to its empty line, answers 200, then copies both ways. */
    private void open(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int tail = 0; tail != 0x0d0a0d0a; ) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                tail = tail << 8 | c;
            }
            final Socket inner = new Socket("127.0.0.1", target);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final Socket outer = client;
            daemon(new Runnable() {
                @Override
                public void run() {
                    copy(inner, outer);
                }
            });
            copy(outer, inner);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either side ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "appserver-tunnel");
        t.setDaemon(true);
        t.start();
    }
}

// Stand-in for the app's server (written for this app's tests and start). The real app reads
// everything from a PHP server at Config.THE_NEW_URL + "draft_on/app_brvm/<name>.php", which cannot
// be had; this JDK HttpServer answers the same addresses from the data in stubs/data (System property
// "appserver.data" overrides the folder). The app reaches it through the JVM's proxy settings, which
// start() sets: plain HTTP requests (the image and document links) arrive with absolute URIs, and
// HTTPS requests (Config's https:// addresses) come through Tunnel into an HttpsServer with the same
// handler, whose key for Config's host the build makes (scripts/android-build.sh, into the test class
// path) and which start() makes the JVM's default HTTPS client trust. Both are routed on their path.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class AppServer {

    private static AppServer instance;

    private final HttpServer http;
    private final HttpsServer https;
    private final Tunnel tunnel;
    private final Market market;
    private final Feeds feeds;
    private final Accounts accounts;
    private volatile String cacheControl;
    private volatile List<String> noFirstPrice = Arrays.asList();

    private AppServer(Path dir, SSLContext tls) throws IOException {
        market = new Market(dir);
        feeds = new Feeds(market);
        accounts = new Accounts(market, dir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        tunnel = new Tunnel(https.getAddress().getPort());
    }

    /**
     * Starts the server once per JVM (later calls return the same one), points the JVM's HTTP and
     * HTTPS proxies at it and makes the JVM's default HTTPS client trust its key. Its threads are
     * daemons, so they never keep the JVM alive.
     */
    public static synchronized AppServer start() {
        if (instance == null) {
            SSLContext tls;
            try {
                tls = tls();
                final AppServer s = new AppServer(Paths.get(System.getProperty("appserver.data", "stubs/data")), tls);
                // The dispatcher threads take the daemon flag of the thread that starts them.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        s.http.start();
                        s.https.start();
                    }
                }, "appserver-start");
                t.setDaemon(true);
                t.start();
                t.join();
                instance = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", Integer.toString(instance.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", Integer.toString(instance.tunnelPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        return instance;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The port of the HTTPS proxy (Tunnel) in front of the HttpsServer. */
    public int tunnelPort() {
        return tunnel.port();
    }

    /**
     * The server's key for Config's host, made by the build (scripts/android-build.sh) into the test
     * class path, as the server's own key and as the only one trusted by the client side.
     */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] pass = "appserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver.p12")) {
            if (in == null) {
                throw new IOException("appserver.p12 is not on the test class path: scripts/android-build.sh makes it");
            }
            keys.load(in, pass);
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, pass);
        TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tm.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return tls;
    }

    /** Back to the initial data: members, sessions, wallets, cash and wallet lines; answers as sent. */
    public synchronized void reset() {
        cacheControl = null;
        noFirstPrice = Arrays.asList();
        try {
            accounts.reset();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Until reset(), every answer carries this Cache-Control header, as a server may send. */
    public void cacheControl(String value) {
        cacheControl = value;
    }

    /** Until reset(), the answers of these addresses ("graph_week.php") give their first "cours" empty, as for a day without a price. */
    public void blankFirstPrice(String... names) {
        noFirstPrice = Arrays.asList(names);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (cacheControl != null) {
                ex.getResponseHeaders().set("Cache-Control", cacheControl);
            }
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/images/") && known(name, "logo", "image")) {
                send(ex, 200, "image/png", png(name));
                return;
            }
            if (path.contains("/docs/") && known(name, "file", "pdf")) {
                send(ex, 200, "application/pdf", pdf(name));
                return;
            }
            Object answer = name.endsWith(".php") ? answer(name.substring(0, name.length() - 4), params(ex), base(ex)) : null;
            if (answer == null) {
                sendError(ex, 404, "Adresse inconnue : " + path);
            } else {
                String json = Json.write(answer);
                if (noFirstPrice.contains(name)) {
                    json = json.replaceFirst("\"cours\":\"[^\"]*\"", "\"cours\":\"\"");
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            sendError(ex, 500, "Erreur du serveur : " + e);
        } finally {
            ex.close();
        }
    }

    /** The answer to address name (without ".php"), or null when the server has no such address. */
    private synchronized Object answer(String name, Map<String, String> p, String base) {
        switch (name) {
            // market
            case "GetDate": return feeds.date();
            case "SreaderSectors": return feeds.sectors(p);
            case "societysectrs": return feeds.sectorCompanies(p, base);
            case "societyreader": return feeds.companies(p, base);
            case "action_top": return feeds.movers(true, 5, p, base);
            case "action_down": return feeds.movers(false, 5, p, base);
            case "home_action_top": return feeds.movers(true, 3, p, base);
            case "home_action_down": return feeds.movers(false, 3, p, base);
            case "obligreader": case "obligreader_V2": return feeds.bonds(p, base);
            case "societe_favorite": return feeds.favorite(p, base);
            case "detail_society": return feeds.detail(p, base);
            case "SreaderEtp": return feeds.companyNames();
            case "brvm_indices": return feeds.widget();
            case "brvmreader": return feeds.indices(null, p, base);
            case "brvmC": return feeds.indices("BRVM-C", p, base);
            case "brvm10": return feeds.indices("BRVM-10", p, base);
            // charts: companies, indices (b), bonds (ob)
            case "graph_week": case "graph_bweek": case "graph_obweek": return feeds.graph("week", p);
            case "graph_month": case "graph_bmonth": case "graph_obmonth": return feeds.graph("month", p);
            case "graph_year": case "graph_byear": case "graph_obyear": return feeds.graph("year", p);
            case "graph_fyear": case "graph_bfyear": case "graph_obfyear": return feeds.graph("fyear", p);
            // news, documents, ESV
            case "newsReader": return feeds.news("actus", "inter", null, Integer.MAX_VALUE, p, base);
            case "newsReaderBv": case "newsReaderBv_V2":
                return feeds.news("actus", "bv", null, Integer.MAX_VALUE, p, base);
            case "topsocnews": return feeds.news("socnews", "bv", p.get("LID"), Integer.MAX_VALUE, p, base);
            case "news_alertes_V2": return feeds.news("brvmnews", "bv", null, Integer.MAX_VALUE, p, base);
            case "topnews": return feeds.news("actus", "bv", null, 3, p, base);
            case "alltopnews": return feeds.news("actus", "bv", null, Integer.MAX_VALUE, p, base);
            case "docreader": case "docreader2": case "docreader_V2": case "docs_alertes_V2": return feeds.docs(p, base);
            case "esvReader": case "esvReaderAlerte": case "esvAlerte": return feeds.esv(null, p, base);
            case "esvSociety": return feeds.esv(p.containsKey("id") ? p.get("id") : "", p, base);
            case "SreaderPays": return feeds.countries();
            case "sgireader": return feeds.sgi(p, base);
            // members and wallets
            case "member_create": return accounts.create(p);
            case "login": return accounts.login(p);
            case "mailer": return accounts.mailer(p);
            case "userReader": return accounts.user(p);
            case "Update_money": return accounts.deposit(p);
            case "wallet_users_select": return accounts.walletIds(p);
            case "wallet_users": return accounts.wallet(p);
            case "walletCreate": return accounts.createWallet(p);
            case "Delete_wallet": return accounts.deleteWallet(p);
            case "societe_wallet": return accounts.walletLines(p);
            case "walletAdds_V2": return accounts.trade(p);
            case "Delete_action": return accounts.deleteLines(p);
            default: return null;
        }
    }

    /** The query's and the form body's fields (URL-encoded UTF-8); the body wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /**
     * The address of the request's host, for image and document links: its scheme when the request
     * URI names it, else plain "http://" with the Host header ("http://www.appserver.example/").
     */
    private static String base(HttpExchange ex) {
        URI u = ex.getRequestURI();
        if (u.getRawAuthority() != null) {
            return (u.getScheme() == null ? "http" : u.getScheme()) + "://" + u.getRawAuthority() + "/";
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "www.appserver.example" : host) + "/";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendError(HttpExchange ex, int status, String report) throws IOException {
        String json = Json.write(Json.obj("operation", "0", "report", report));
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    // ---- images and documents ----

    /** Whether a data row names this file under one of the given columns (logos, news images, PDFs). */
    private boolean known(String file, String... columns) {
        for (List<Map<String, String>> rows : market.tables()) {
            for (Map<String, String> r : rows) {
                for (String c : columns) {
                    if (file.equals(r.get(c))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A 32x32 PNG of one colour, taken from the file name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[raw.length + 64];
        int len = z.deflate(buf);
        z.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(buf, len));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** A one-page PDF that shows the file name. */
    static byte[] pdf(String name) {
        String text = name.replaceAll("[^A-Za-z0-9._ -]", "_");
        String stream = "BT /F1 16 Tf 72 760 Td (BRVM - " + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

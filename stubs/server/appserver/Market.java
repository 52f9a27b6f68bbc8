// Stand-in for the app's server (written for this app's tests and start): the read-only market data,
// loaded from the plain files in the data folder (stubs/data), with each security's daily history
// computed from its seed.
package appserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Market {

    /** A company (ACTION), bond (OBLIGATION) or index (INDICE) with its daily closes. */
    static final class Sec {
        final String kind;
        final Map<String, String> row;
        /** Closes aligned with {@link Market#days}; the last one is the session's price. */
        final double[] closes;

        Sec(String kind, Map<String, String> row, int n) {
            this.kind = kind;
            this.row = row;
            this.closes = history(n);
        }

        String get(String key) {
            String v = row.get(key);
            return v == null ? "" : v;
        }

        String id() {
            return get("id");
        }

        String code() {
            return get("code");
        }

        /** The full name: libelle for companies and indices, description for bonds. */
        String name() {
            return row.containsKey("description") ? get("description") : get("libelle");
        }

        boolean isIndex() {
            return kind.equals("INDICE");
        }

        double cours() {
            return closes[closes.length - 1];
        }

        double close() {
            return closes[closes.length - 2];
        }

        double pct() {
            return close() == 0 ? 0 : (cours() - close()) * 100 / close();
        }

        long volume() {
            return row.containsKey("volume") ? Long.parseLong(get("volume")) : 0;
        }

        /** A price as the app parses it: whole FCFA for securities, two decimals for indices. */
        String price(double v) {
            return isIndex() ? dec(v) : Long.toString(Math.round(v));
        }

        /**
         * The session's close and the one before come from the data; the days before those walk
         * back from them with a seeded random step, pulled towards a drifting anchor so that the
         * five-year series stays in a plausible range.
         */
        private double[] history(int n) {
            double[] c = new double[n];
            double last = Double.parseDouble(get("cours"));
            double prev = Double.parseDouble(get("close"));
            c[n - 1] = last;
            c[n - 2] = prev;
            long seed = Long.parseLong(get("seed"));
            double vol = Double.parseDouble(get("vol"));
            double drift = ((seed % 7) - 2) * 0.04;
            Random r = new Random(seed);
            for (int i = n - 3; i >= 0; i--) {
                double anchor = prev * Math.exp(-drift * (n - 2 - i) / 260.0);
                double step = (r.nextDouble() * 2 - 1) * vol * 1.7 + 0.02 * Math.log(c[i + 1] / anchor);
                c[i] = round(c[i + 1] / (1 + step));
            }
            return c;
        }

        private double round(double v) {
            return isIndex() ? Math.round(v * 100) / 100.0 : Math.max(1, Math.round(v));
        }
    }

    final LocalDate session;
    final String sessionTime;
    /** Trading days (weekdays), oldest first, covering five years up to the session. */
    final List<LocalDate> days = new ArrayList<>();
    final List<Map<String, String>> sectors;
    final List<Map<String, String>> countries;
    final List<Map<String, String>> news;
    final List<Map<String, String>> docs;
    final List<Map<String, String>> esv;
    final List<Map<String, String>> sgi;
    final List<Sec> companies = new ArrayList<>();
    final List<Sec> bonds = new ArrayList<>();
    final List<Sec> indices = new ArrayList<>();

    Market(Path dir) throws IOException {
        Map<String, String> m = csv(dir.resolve("market.csv")).get(0);
        session = LocalDate.parse(m.get("session"));
        sessionTime = m.get("time");
        for (LocalDate d = session.minusYears(5).minusDays(14); !d.isAfter(session); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(d);
            }
        }
        for (Map<String, String> r : csv(dir.resolve("companies.csv"))) {
            companies.add(new Sec("ACTION", r, days.size()));
        }
        for (Map<String, String> r : csv(dir.resolve("bonds.csv"))) {
            bonds.add(new Sec("OBLIGATION", r, days.size()));
        }
        for (Map<String, String> r : csv(dir.resolve("indices.csv"))) {
            indices.add(new Sec("INDICE", r, days.size()));
        }
        sectors = csv(dir.resolve("sectors.csv"));
        countries = csv(dir.resolve("countries.csv"));
        news = csv(dir.resolve("news.csv"));
        docs = csv(dir.resolve("docs.csv"));
        esv = csv(dir.resolve("esv.csv"));
        sgi = csv(dir.resolve("sgi.csv"));
    }

    /** The session as GetDate gives it: yyyy-MM-dd HH:mm:ss. */
    String sessionStamp() {
        return session + " " + sessionTime;
    }

    /** A security by id, code or (for indices) alias, case-insensitive; null when unknown. */
    Sec find(String key) {
        if (key == null) {
            return null;
        }
        String k = key.trim();
        for (List<Sec> group : Arrays.asList(companies, bonds, indices)) {
            for (Sec s : group) {
                if (s.id().equals(k) || s.code().equalsIgnoreCase(k) || s.get("libelle").equalsIgnoreCase(k)) {
                    return s;
                }
                for (String alias : s.get("aliases").split("\\|")) {
                    if (!alias.isEmpty() && alias.equalsIgnoreCase(k)) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    Map<String, String> sector(String sid) {
        for (Map<String, String> s : sectors) {
            if (s.get("sid").equals(sid)) {
                return s;
            }
        }
        return null;
    }

    /** The data rows that may name an image or a document. */
    List<List<Map<String, String>>> tables() {
        List<List<Map<String, String>>> t = new ArrayList<>(Arrays.asList(news, docs, esv, sgi));
        for (List<Sec> group : Arrays.asList(companies, bonds)) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Sec s : group) {
                rows.add(s.row);
            }
            t.add(rows);
        }
        return t;
    }

    /** Reads a ';'-separated UTF-8 file: '#' lines are comments, the first other line names the columns. */
    static List<Map<String, String>> csv(Path file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split(";", -1);
            if (head == null) {
                head = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                row.put(head[i].trim(), i < cells.length ? cells[i].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }

    /** A number with two decimals and a '.' point, as the app's Float/Double parsers want it. */
    static String dec(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}

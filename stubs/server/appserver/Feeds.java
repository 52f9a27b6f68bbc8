// Stand-in for the app's server (written for this app's tests and start): the read-only answers
// (quotes, sectors, top rises and falls, bonds, charts, indices, news, documents, ESV, SGIs,
// countries), each computed from the market data and the request's params.
package appserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Feeds {

    private final Market m;

    Feeds(Market m) {
        this.m = m;
    }

    static boolean english(Map<String, String> p) {
        return "en".equalsIgnoreCase(p.get("lang"));
    }

    static String image(String base, String file) {
        return file.isEmpty() ? "" : base + "draft_on/app_brvm/images/" + file;
    }

    static String document(String base, String file) {
        return file.isEmpty() ? "" : base + "draft_on/app_brvm/docs/" + file;
    }

    /**
     * The lower bound of a "new since" request: notifDate as yyyy-MM-dd HH:mm:ss, or null (all items
     * are new) when it is missing or not a date, e.g. the app's literal "aucune date".
     */
    static String since(Map<String, String> p) {
        String v = p.get("notifDate");
        if (v == null || !v.trim().matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return null;
        }
        return stamp(v.trim());
    }

    private static String stamp(String date) {
        return date.length() >= 19 ? date.substring(0, 19) : date.substring(0, 10) + " 00:00:00";
    }

    private static boolean isNew(Map<String, String> row, String key, String since) {
        return since == null || stamp(row.get(key)).compareTo(since) > 0;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows, final String key) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return b.get(key).compareTo(a.get(key));
            }
        });
        return sorted;
    }

    // ---- quotes ----

    /** One security with every key any quote reader of the app asks for (companies, bonds, indices). */
    Map<String, Object> quote(Market.Sec s, boolean en, String base) {
        String stamp = m.sessionStamp();
        long vol = s.volume();
        double hi = Math.max(s.cours(), s.close());
        double lo = Math.min(s.cours(), s.close());
        if (vol > 0 && !s.isIndex()) {
            hi *= 1 + 0.004 * (Long.parseLong(s.get("seed")) % 4);
            lo *= 1 - 0.003 * (Long.parseLong(s.get("seed")) % 5);
        }
        String domaine;
        if (s.kind.equals("ACTION")) {
            Map<String, String> sec = m.sector(s.get("sector"));
            domaine = sec == null ? "" : sec.get(en ? "nom_en" : "nom");
        } else {
            domaine = s.isIndex() ? (en ? "Index" : "Indice") : (en ? "Bonds" : "Obligations");
        }
        Map<String, Object> q = Json.obj(
                "id_societe", s.id(), "oId", s.id(), "sid", s.id(), "code", s.code(),
                "libelle", s.name(), "description", s.name(),
                "cours", s.price(s.cours()), "close_cours", s.price(s.close()),
                "pourcentage", Market.dec(s.pct()), "dat_mod", stamp, "date_cours", stamp,
                "domaine", domaine, "logo_url", image(base, s.get("logo")),
                "adresse", s.get("adresse").isEmpty() ? s.get("pays") : s.get("adresse"),
                "telephone", s.get("telephone"), "fax", s.get("fax"), "mail", s.get("mail"),
                "website", s.get("website"), "pays", s.get("pays"),
                "volume_echg", Long.toString(vol), "valeur_echg", Long.toString(Math.round(vol * s.cours())),
                "cours_H", s.price(hi), "cours_B", s.price(lo),
                "capital", s.row.containsKey("shares")
                        ? Long.toString(Math.round(Long.parseLong(s.get("shares")) * s.cours())) : "0",
                "titre_state", s.get("titre_state").isEmpty() ? "Coté" : s.get("titre_state"),
                "type_code", s.kind);
        if (s.isIndex()) {
            q.put("nom", s.code());
            q.put("date", stamp);
            q.put("cour_veille", s.price(s.close()));
            q.put("cours_previous_day", s.price(s.close()));
            q.put("oldval", s.price(s.close()));
        }
        return q;
    }

    private List<Object> quotes(List<Market.Sec> secs, boolean en, String base) {
        List<Object> out = Json.list();
        for (Market.Sec s : secs) {
            out.add(quote(s, en, base));
        }
        return out;
    }

    private static List<Market.Sec> byCode(List<Market.Sec> secs) {
        List<Market.Sec> sorted = new ArrayList<>(secs);
        Collections.sort(sorted, new Comparator<Market.Sec>() {
            @Override
            public int compare(Market.Sec a, Market.Sec b) {
                return a.code().compareTo(b.code());
            }
        });
        return sorted;
    }

    /** GetDate.php: the date of the latest quotes. */
    Object date() {
        List<Object> out = Json.list();
        out.add(Json.obj("DAT", m.sessionStamp()));
        return out;
    }

    /** SreaderSectors.php: sector names in the asked language. */
    Object sectors(Map<String, String> p) {
        List<Object> out = Json.list();
        for (Map<String, String> s : m.sectors) {
            out.add(Json.obj("nom", s.get(english(p) ? "nom_en" : "nom"), "sid", s.get("sid")));
        }
        return Json.obj("result", out);
    }

    /** societysectrs.php: the companies of the sector named secName (in French or English), else all. */
    Object sectorCompanies(Map<String, String> p, String base) {
        String name = p.containsKey("secName") ? p.get("secName").trim() : "";
        String sid = null;
        for (Map<String, String> s : m.sectors) {
            if (s.get("nom").equalsIgnoreCase(name) || s.get("nom_en").equalsIgnoreCase(name)
                    || s.get("sid").equals(name)) {
                sid = s.get("sid");
            }
        }
        List<Market.Sec> picked = new ArrayList<>();
        for (Market.Sec s : m.companies) {
            if (sid == null || s.get("sector").equals(sid)) {
                picked.add(s);
            }
        }
        return Json.obj("secteurs", quotes(byCode(picked), english(p), base));
    }

    /** societyreader.php: all companies. */
    Object companies(Map<String, String> p, String base) {
        return quotes(byCode(m.companies), english(p), base);
    }

    /** action_top.php / action_down.php: the day's rises (largest first) or falls (deepest first). */
    Object movers(boolean up, int limit, Map<String, String> p, String base) {
        List<Market.Sec> picked = new ArrayList<>();
        for (Market.Sec s : m.companies) {
            if (up ? s.pct() > 0 : s.pct() < 0) {
                picked.add(s);
            }
        }
        final int sign = up ? -1 : 1;
        Collections.sort(picked, new Comparator<Market.Sec>() {
            @Override
            public int compare(Market.Sec a, Market.Sec b) {
                return sign * Double.compare(a.pct(), b.pct());
            }
        });
        return quotes(picked.subList(0, Math.min(limit, picked.size())), english(p), base);
    }

    /** obligreader.php / obligreader_V2.php: all bonds (id under both oId and id_societe). */
    Object bonds(Map<String, String> p, String base) {
        return quotes(m.bonds, english(p), base);
    }

    /** societe_favorite.php: the quote of the one security sid (company or bond). */
    Object favorite(Map<String, String> p, String base) {
        List<Object> out = Json.list();
        Market.Sec s = m.find(p.get("sid"));
        if (s != null) {
            out.add(quote(s, english(p), base));
        }
        return Json.obj("user_favorite", out);
    }

    /** detail_society.php: one company's details by id. */
    Object detail(Map<String, String> p, String base) {
        List<Object> out = Json.list();
        Market.Sec s = m.find(p.containsKey("id") ? p.get("id") : p.get("sid"));
        if (s != null) {
            out.add(quote(s, english(p), base));
        }
        return Json.obj("societe_infos", out);
    }

    /** SreaderEtp.php: the companies' codes for a spinner. */
    Object companyNames() {
        List<Object> out = Json.list();
        for (Market.Sec s : byCode(m.companies)) {
            out.add(Json.obj("nom", s.code(), "sid", s.id(), "libelle", s.name()));
        }
        return Json.obj("result", out);
    }

    /** brvm_indices.php: the indices for the widget (composite first, then BRVM 10). */
    Object widget() {
        List<Object> out = Json.list();
        for (Market.Sec s : m.indices) {
            out.add(Json.obj("pourcent", Market.dec(s.pct()), "cours", s.price(s.cours()),
                    "date", m.sessionStamp(), "libelle", s.get("libelle"), "code", s.code()));
        }
        return out;
    }

    /** brvmreader.php (both indices), brvmC.php, brvm10.php (one each). */
    Object indices(String which, Map<String, String> p, String base) {
        List<Market.Sec> picked = new ArrayList<>();
        for (Market.Sec s : m.indices) {
            if (which == null || s == m.find(which)) {
                picked.add(s);
            }
        }
        return quotes(picked, english(p), base);
    }

    // ---- charts ----

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM");
    private static final DateTimeFormatter DAY_YEAR = DateTimeFormatter.ofPattern("dd/MM/yy");
    private static final DateTimeFormatter MONTH_YEAR = DateTimeFormatter.ofPattern("MM/yyyy");

    /**
     * graph_*.php: the closes of security sid (company id, index name, bond code or id) over the
     * period, oldest first: every trading day for week and month, weekly for year, about monthly
     * for five years.
     */
    Object graph(String period, Map<String, String> p) {
        List<Object> points = Json.list();
        Market.Sec s = m.find(p.get("sid"));
        if (s != null) {
            LocalDate from;
            int step;
            DateTimeFormatter label;
            if (period.equals("week")) {
                from = m.session.minusWeeks(1);
                step = 1;
                label = DAY;
            } else if (period.equals("month")) {
                from = m.session.minusMonths(1);
                step = 1;
                label = DAY;
            } else if (period.equals("year")) {
                from = m.session.minusYears(1);
                step = 5;
                label = DAY_YEAR;
            } else {
                from = m.session.minusYears(5);
                step = 21;
                label = MONTH_YEAR;
            }
            List<Integer> picked = new ArrayList<>();
            for (int i = m.days.size() - 1; i >= 0 && m.days.get(i).isAfter(from); i -= step) {
                picked.add(0, i);
            }
            for (int i : picked) {
                LocalDate d = m.days.get(i);
                points.add(Json.obj("cours", s.price(s.closes[i]), "wek", d.format(label),
                        "dat", Integer.toString(d.getDayOfMonth()), "mois", Integer.toString(d.getMonthValue()),
                        "year", Integer.toString(d.getYear()), "date", d.toString()));
            }
        }
        return Json.obj("graphic", points);
    }

    // ---- news, documents, ESV ----

    private Map<String, Object> newsItem(Map<String, String> n, boolean en, String base) {
        String titre = en && !n.get("titre_en").isEmpty() ? n.get("titre_en") : n.get("titre");
        return Json.obj("id_News", n.get("id"), "titre", titre, "titre_en", n.get("titre_en"),
                "image_url", image(base, n.get("image")), "news_type", n.get("type"),
                "contenu", n.get("contenu"), "date_ad", n.get("date"), "LID", n.get("lid"));
    }

    /**
     * The news of one scope (bv: the exchange, inter: international), newest first, optionally only
     * those about security lid and only those newer than notifDate.
     */
    Object news(String key, String scope, String lid, int limit, Map<String, String> p, String base) {
        String since = since(p);
        List<Object> out = Json.list();
        for (Map<String, String> n : newestFirst(m.news, "date")) {
            if (n.get("scope").equals(scope) && (lid == null || n.get("lid").equals(lid.trim()))
                    && isNew(n, "date", since) && out.size() < limit) {
                out.add(newsItem(n, english(p), base));
            }
        }
        return Json.obj(key, out);
    }

    /** docreader(_V2).php, docs_alertes_V2.php: the documents of type ltype (all when absent). */
    Object docs(Map<String, String> p, String base) {
        String since = since(p);
        String type = p.get("ltype");
        List<Object> out = Json.list();
        for (Map<String, String> d : newestFirst(m.docs, "date")) {
            if ((type == null || type.isEmpty() || d.get("ltype").equals(type)) && isNew(d, "date", since)) {
                out.add(Json.obj("id_bul", d.get("id"), "id", d.get("id"), "name", d.get("name"),
                        "link", document(base, d.get("file")), "ltype", d.get("ltype"), "date", d.get("date")));
            }
        }
        return Json.obj("docs", out);
    }

    /** esvReader.php, esvReaderAlerte.php, esvAlerte.php, esvSociety.php (secId = that security). */
    Object esv(String secId, Map<String, String> p, String base) {
        String since = since(p);
        List<Object> out = Json.list();
        for (Map<String, String> e : newestFirst(m.esv, "date")) {
            Market.Sec s = m.find(e.get("sec"));
            if ((secId == null || e.get("sec").equals(secId.trim())) && isNew(e, "date", since) && s != null) {
                String logo = image(base, s.get("logo"));
                out.add(Json.obj("id", e.get("id"), "esvType", e.get("type"), "modalite", e.get("modalite"),
                        "dat_pay", e.get("dat_pay"), "montant", e.get("montant"), "parite", e.get("parite"),
                        "dat_close", e.get("dat_close"), "valeur_theoric", e.get("valeur_theoric"),
                        "lepdf", e.get("pdf"), "pdfurl", document(base, e.get("pdf")), "date", e.get("date"),
                        "socname", s.name(), "biglogo", logo, "logo", logo, "esvtitle", e.get("esvtitle"),
                        "code", s.code(), "sid", s.id()));
            }
        }
        return Json.obj("esv", out);
    }

    // ---- countries, SGIs ----

    /** SreaderPays.php: the countries; the app puts "Côte d'Ivoire" first itself, so it is left out. */
    Object countries() {
        List<Object> out = Json.list();
        for (Map<String, String> c : m.countries) {
            if (!c.get("nom").equals("Côte d'Ivoire")) {
                out.add(Json.obj("nom", c.get("nom")));
            }
        }
        return Json.obj("result", out);
    }

    /** sgireader.php: the SGIs (brokers), only those of country pays when it is sent. */
    Object sgi(Map<String, String> p, String base) {
        String pays = p.get("pays");
        List<Object> out = Json.list();
        for (Map<String, String> s : m.sgi) {
            if (pays == null || pays.trim().isEmpty() || s.get("pays").equalsIgnoreCase(pays.trim())) {
                Map<String, Object> item = Json.obj();
                item.putAll(s);
                item.put("logo", image(base, s.get("logo")));
                out.add(item);
            }
        }
        return Json.obj("result", out);
    }
}

// Stand-in for the app's server (written for this app's tests and start): the state kept while it
// runs (members, sessions, wallets, cash and wallet lines), loaded from the data folder at start and
// on reset, and the answers that read or change it. Every reply carries "operation" and "report";
// the wallet replies also carry the wallet's totals (montant, true_value, valsing, true_money).
package appserver;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Accounts {

    static final class Member {
        String pid, nom, prenoms, ville, pays, telephone, email, pass, compte;
        long money;
    }

    static final class Wallet {
        String lid, pid, libelle;
    }

    static final class Line {
        String sid, lid, sec, dateAcquis;
        long qte, montant;
    }

    private final Market m;
    private final Path dir;
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Wallet> wallets = new LinkedHashMap<>();
    final Map<String, Line> lines = new LinkedHashMap<>();
    /** pid -> time of the member's last successful login. */
    final Map<String, Long> sessions = new LinkedHashMap<>();
    private int nextPid, nextLid, nextSid;

    Accounts(Market m, Path dir) throws IOException {
        this.m = m;
        this.dir = dir;
        reset();
    }

    /** Back to the members, wallets and lines of the data files; no one logged in. */
    void reset() throws IOException {
        members.clear();
        wallets.clear();
        lines.clear();
        sessions.clear();
        nextPid = nextLid = nextSid = 1;
        for (Map<String, String> r : Market.csv(dir.resolve("members.csv"))) {
            Member u = new Member();
            u.pid = r.get("pid");
            u.nom = r.get("nom");
            u.prenoms = r.get("prenoms");
            u.ville = r.get("ville");
            u.pays = r.get("pays");
            u.telephone = r.get("telephone");
            u.email = r.get("email");
            u.pass = r.get("pass");
            u.compte = r.get("compte");
            u.money = Long.parseLong(r.get("money"));
            members.put(u.pid, u);
            nextPid = Math.max(nextPid, Integer.parseInt(u.pid) + 1);
        }
        for (Map<String, String> r : Market.csv(dir.resolve("wallets.csv"))) {
            Wallet w = new Wallet();
            w.lid = r.get("LID");
            w.pid = r.get("pid");
            w.libelle = r.get("libelle");
            wallets.put(w.lid, w);
            nextLid = Math.max(nextLid, Integer.parseInt(w.lid) + 1);
        }
        for (Map<String, String> r : Market.csv(dir.resolve("holdings.csv"))) {
            Line l = new Line();
            l.sid = r.get("sid");
            l.lid = r.get("LID");
            l.sec = r.get("id");
            l.qte = Long.parseLong(r.get("qte"));
            l.montant = Long.parseLong(r.get("montant"));
            l.dateAcquis = r.get("date_acquis");
            lines.put(l.sid, l);
            nextSid = Math.max(nextSid, Integer.parseInt(l.sid) + 1);
        }
    }

    // ---- helpers ----

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static long number(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> reply(int operation, String report) {
        return Json.obj("operation", Integer.toString(operation), "report", report);
    }

    private Member byEmail(String email) {
        for (Member u : members.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private List<Wallet> walletsOf(String pid) {
        List<Wallet> out = new ArrayList<>();
        for (Wallet w : wallets.values()) {
            if (w.pid.equals(pid)) {
                out.add(w);
            }
        }
        return out;
    }

    private List<Line> linesOf(String lid) {
        List<Line> out = new ArrayList<>();
        for (Line l : lines.values()) {
            if (l.lid.equals(lid)) {
                out.add(l);
            }
        }
        return out;
    }

    private long cours(Line l) {
        Market.Sec s = m.find(l.sec);
        return s == null ? 0 : Math.round(s.cours());
    }

    /** Adds wallet w's totals and its member's cash to reply r (zeros for an unknown wallet). */
    private Map<String, Object> totals(Map<String, Object> r, Wallet w, Member u) {
        long montant = 0;
        long value = 0;
        if (w != null) {
            for (Line l : linesOf(w.lid)) {
                montant += l.montant;
                value += cours(l) * l.qte;
            }
        }
        r.put("montant", Long.toString(montant));
        r.put("true_value", Long.toString(value));
        r.put("valsing", Long.toString(value - montant));
        r.put("true_money", Long.toString(u == null ? 0 : u.money));
        return r;
    }

    // ---- members ----

    /** member_create.php */
    Object create(Map<String, String> p) {
        for (String k : new String[] {"nom", "prenoms", "ville", "pays", "telephone", "email", "pass"}) {
            if (str(p, k).isEmpty()) {
                return reply(0, "Tous les champs sont obligatoires (" + k + " manquant).");
            }
        }
        String email = str(p, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply(0, "Adresse email invalide : " + email);
        }
        if (p.get("pass").length() <= 4) {
            return reply(0, "Le mot de passe doit compter au moins 5 caractères.");
        }
        if (!p.get("pass").equals(p.get("vpass"))) {
            return reply(0, "Les deux mots de passe ne correspondent pas.");
        }
        if (byEmail(email) != null) {
            return reply(0, "Un compte existe déjà pour l'adresse " + email + ".");
        }
        Member u = new Member();
        u.pid = Integer.toString(nextPid++);
        u.nom = str(p, "nom");
        u.prenoms = str(p, "prenoms");
        u.ville = str(p, "ville");
        u.pays = str(p, "pays");
        u.telephone = str(p, "telephone");
        u.email = email;
        u.pass = p.get("pass");
        u.compte = String.format("BRVM-%06d", Integer.parseInt(u.pid));
        members.put(u.pid, u);
        Map<String, Object> r = reply(1, "Compte " + u.compte + " créé pour " + u.prenoms + " " + u.nom + ".");
        r.put("pid", u.pid);
        r.put("compte", u.compte);
        return r;
    }

    /** login.php: the member whose email and password match. */
    Object login(Map<String, String> p) {
        Member u = byEmail(str(p, "email"));
        if (u == null) {
            return reply(0, "Adresse email inconnue : " + str(p, "email"));
        }
        if (!u.pass.equals(p.get("pass"))) {
            return reply(0, "Mot de passe incorrect.");
        }
        sessions.put(u.pid, System.currentTimeMillis());
        Map<String, Object> r = reply(1, "Bienvenue " + u.prenoms + " " + u.nom + " !");
        r.putAll(Json.obj("pid", u.pid, "nom", u.nom, "prenoms", u.prenoms, "email", u.email,
                "telephone", u.telephone, "ville", u.ville, "pays", u.pays, "compte", u.compte,
                "money", Long.toString(u.money), "wallet", Integer.toString(walletsOf(u.pid).size())));
        return r;
    }

    /** mailer.php: whether the address belongs to a member. */
    Object mailer(Map<String, String> p) {
        String email = str(p, "email");
        if (byEmail(email) == null) {
            return reply(0, "Aucun compte n'est associé à l'adresse " + email + ".");
        }
        return reply(1, "Un message pour retrouver votre mot de passe a été envoyé à " + email + ".");
    }

    /** userReader.php: the member's cash and number of wallets. */
    Object user(Map<String, String> p) {
        Member u = members.get(str(p, "pid"));
        List<Object> out = Json.list();
        out.add(Json.obj("total_money", u == null ? "0" : Long.toString(u.money),
                "portef", u == null ? "0" : Integer.toString(walletsOf(u.pid).size()),
                "pid", str(p, "pid"), "compte", u == null ? "" : u.compte));
        return Json.obj("user_details", out);
    }

    /** Update_money.php: a cash deposit of true_money. */
    Object deposit(Map<String, String> p) {
        Member u = members.get(str(p, "pid"));
        long amount = number(str(p, "true_money"));
        if (u == null) {
            return reply(0, "Membre inconnu.");
        }
        if (amount <= 0) {
            return reply(0, "Montant invalide : " + str(p, "true_money"));
        }
        u.money += amount;
        Map<String, Object> r = reply(1, "Dépôt de " + amount + " FCFA effectué. Nouveau solde : " + u.money + " FCFA.");
        r.put("true_money", Long.toString(u.money));
        return r;
    }

    // ---- wallets ----

    /** wallet_users_select.php: the member's wallet ids. */
    Object walletIds(Map<String, String> p) {
        List<Object> out = Json.list();
        for (Wallet w : walletsOf(str(p, "pid"))) {
            out.add(Json.obj("LID", w.lid));
        }
        return Json.obj("wallet_liste", out);
    }

    /** wallet_users.php: wallet LID of member pid with its number of lines and totals. */
    Object wallet(Map<String, String> p) {
        List<Object> out = Json.list();
        Wallet w = wallets.get(str(p, "LID"));
        if (w != null && (str(p, "pid").isEmpty() || w.pid.equals(str(p, "pid")))) {
            Map<String, Object> item = Json.obj("LID", w.lid, "libelle", w.libelle,
                    "nbre_walet", Integer.toString(linesOf(w.lid).size()));
            out.add(totals(item, w, members.get(w.pid)));
        }
        return Json.obj("wallet_liste", out);
    }

    /** walletCreate.php: a new empty wallet named libelle. */
    Object createWallet(Map<String, String> p) {
        Member u = members.get(str(p, "pid"));
        String name = str(p, "libelle");
        if (u == null) {
            return reply(0, "Membre inconnu.");
        }
        if (name.isEmpty()) {
            return reply(0, "Donnez un nom au portefeuille.");
        }
        for (Wallet w : walletsOf(u.pid)) {
            if (w.libelle.equalsIgnoreCase(name)) {
                return reply(0, "Vous avez déjà un portefeuille nommé « " + name + " ».");
            }
        }
        Wallet w = new Wallet();
        w.lid = Integer.toString(nextLid++);
        w.pid = u.pid;
        w.libelle = name;
        wallets.put(w.lid, w);
        Map<String, Object> r = reply(1, "Portefeuille « " + name + " » créé.");
        r.put("LID", w.lid);
        return r;
    }

    /** Delete_wallet.php: removes wallet LID of pid and its lines (the cash stays). */
    Object deleteWallet(Map<String, String> p) {
        Wallet w = wallets.get(str(p, "LID"));
        if (w == null || !w.pid.equals(str(p, "pid"))) {
            return reply(0, "Portefeuille introuvable.");
        }
        for (Line l : linesOf(w.lid)) {
            lines.remove(l.sid);
        }
        wallets.remove(w.lid);
        return reply(1, "Portefeuille « " + w.libelle + " » supprimé.");
    }

    /** societe_wallet.php: the lines of wallet LID with their current prices. */
    Object walletLines(Map<String, String> p) {
        List<Object> out = Json.list();
        for (Line l : linesOf(str(p, "LID"))) {
            Market.Sec s = m.find(l.sec);
            if (s == null) {
                continue;
            }
            out.add(Json.obj("sid", l.sid, "id", s.id(), "code", s.code(), "nbre_walet", Long.toString(l.qte),
                    "montant", Long.toString(l.montant), "libelle", s.name(), "nom", s.name(),
                    "cours", Long.toString(cours(l)), "pourcentage", Market.dec(s.pct()),
                    "date", m.session.toString(), "moyen_achat", Long.toString(Math.round((double) l.montant / l.qte)),
                    "date_acquis", l.dateAcquis));
        }
        return Json.obj("user_wallet_list", out);
    }

    private static final DateTimeFormatter SENT_DATE = DateTimeFormatter.ofPattern("d/M/yyyy");

    /** walletAdds_V2.php: a buy (way=ACH) or a sale (way=VDR); every reply carries state and the totals. */
    Object trade(Map<String, String> p) {
        Member u = members.get(str(p, "user"));
        Wallet w = wallets.get(str(p, "LID"));
        boolean sale = str(p, "way").equalsIgnoreCase("VDR");
        long qte = number(str(p, "qte"));
        long prix = number(str(p, "prix"));
        Map<String, Object> r;
        if (u == null || w == null || !w.pid.equals(u.pid)) {
            r = reply(0, u == null ? "Membre inconnu." : "Portefeuille introuvable.");
        } else if (!sale && !str(p, "way").equalsIgnoreCase("ACH")) {
            r = reply(0, "Opération inconnue : " + str(p, "way"));
        } else if (qte <= 0 || prix <= 0) {
            r = reply(0, "Quantité et prix doivent être des nombres entiers positifs.");
        } else {
            r = sale ? sell(u, w, str(p, "id"), qte, prix) : buy(u, w, str(p, "id"), qte, prix, str(p, "acquis_date"));
        }
        if (!r.containsKey("state")) {
            r.put("state", "0");
        }
        r.put("libelle", w == null ? "" : w.libelle);
        return totals(r, w, u);
    }

    private Map<String, Object> buy(Member u, Wallet w, String secId, long qte, long prix, String date) {
        Market.Sec s = m.find(secId);
        if (s == null || s.isIndex()) {
            return reply(0, "Titre inconnu : " + secId);
        }
        long cost = qte * prix;
        if (cost > u.money) {
            return reply(0, "Solde insuffisant : l'achat coûte " + cost + " FCFA, votre solde est de " + u.money + " FCFA.");
        }
        String acquis;
        try {
            acquis = LocalDate.parse(date, SENT_DATE).toString();
        } catch (RuntimeException e) {
            acquis = LocalDate.now().toString();
        }
        Line line = null;
        for (Line l : linesOf(w.lid)) {
            if (l.sec.equals(s.id())) {
                line = l;
            }
        }
        if (line == null) {
            line = new Line();
            line.sid = Integer.toString(nextSid++);
            line.lid = w.lid;
            line.sec = s.id();
            line.dateAcquis = acquis;
            lines.put(line.sid, line);
        } else if (acquis.compareTo(line.dateAcquis) < 0) {
            line.dateAcquis = acquis;
        }
        line.qte += qte;
        line.montant += cost;
        u.money -= cost;
        return reply(1, "Achat de " + qte + " " + s.code() + " à " + prix + " FCFA enregistré dans « " + w.libelle + " ».");
    }

    private Map<String, Object> sell(Member u, Wallet w, String lineId, long qte, long prix) {
        Line l = lines.get(lineId);
        if (l == null || !l.lid.equals(w.lid)) {
            return reply(0, "Ligne introuvable dans ce portefeuille : " + lineId);
        }
        Market.Sec s = m.find(l.sec);
        String code = s == null ? l.sec : s.code();
        if (qte > l.qte) {
            return reply(0, "Vente impossible : vous détenez " + l.qte + " " + code + ", pas " + qte + ".");
        }
        l.montant -= Math.round((double) l.montant * qte / l.qte);
        l.qte -= qte;
        if (l.qte == 0) {
            lines.remove(l.sid);
        }
        u.money += qte * prix;
        Map<String, Object> r = reply(1, "Vente de " + qte + " " + code + " à " + prix + " FCFA effectuée.");
        r.put("state", linesOf(w.lid).isEmpty() ? "1" : "0");
        return r;
    }

    /** Delete_action.php: removes the lines sid ("[45, 12]" or "45") from wallet LID of pid. */
    Object deleteLines(Map<String, String> p) {
        Set<String> ids = new HashSet<>();
        for (String id : str(p, "sid").replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        String pid = str(p, "pid");
        Wallet w = wallets.get(str(p, "LID"));
        int removed = 0;
        for (String id : ids) {
            Line l = lines.get(id);
            Wallet lw = l == null ? null : wallets.get(l.lid);
            if (lw != null && (w == null || lw == w) && (pid.isEmpty() || lw.pid.equals(pid))) {
                lines.remove(id);
                removed++;
                w = lw;
            }
        }
        Map<String, Object> r;
        if (removed == 0) {
            r = reply(0, "Aucune ligne supprimée.");
        } else if (linesOf(w.lid).isEmpty()) {
            r = reply(2, "Toutes les lignes ont été supprimées : le portefeuille « " + w.libelle + " » est vide.");
        } else {
            r = reply(1, removed + " ligne(s) supprimée(s) de « " + w.libelle + " ».");
        }
        return totals(r, w, w == null ? members.get(pid) : members.get(w.pid));
    }
}

/*
 * Holds shared constants: endpoint URLs, all built by appending a script path to the single base
 * THE_NEW_URL; string keys used both for request parameters and for reading JSON responses; cache
 * timing values; and one colour. Several keys share the same string, such as TAG_DOCS and
 * TAG_BRVMCOMQ, which are both "docs", so editing one constant does not change the other even
 * where they name the same server field. The time values are computed once when the class
 * initialises, so ttl and softExpire are fixed instants measured from class load, not from each
 * request. langShow applies the saved language preference to a Context.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

public class Config {

    /**
     * Not final, but the URL constants below are final and are built from it when the class
     * initialises, so reassigning it later does not change any of them.
     */
    public static String THE_NEW_URL = "https://www.appserver.example/";
    /**
     * Each URL is the base plus a script path inside one shared directory; changing that directory
     * means editing every line below.
     */
    public static final String URL_LDAT = THE_NEW_URL + "draft_on/app_brvm/GetDate.php";
    public static final String URL_ADMEMB = THE_NEW_URL + "draft_on/app_brvm/member_create.php";
    public static final String URL_CONEX = THE_NEW_URL + "draft_on/app_brvm/login.php";
    public static final String URL_WALAD = THE_NEW_URL + "draft_on/app_brvm/walletAdds_V2.php";
    public static final String URL_WAL_CREATE = THE_NEW_URL + "draft_on/app_brvm/walletCreate.php";
    public static final String URL_WLISTEONLY = THE_NEW_URL + "draft_on/app_brvm/wallet_users_select.php";
    public static final String URL_WLISTE = THE_NEW_URL + "draft_on/app_brvm/wallet_users.php";
    public static final String URL_WULISTE = THE_NEW_URL + "draft_on/app_brvm/societe_wallet.php";
    public static final String URL_WUACT_DEL = THE_NEW_URL + "draft_on/app_brvm/Delete_action.php";
    public static final String URL_INFOS = THE_NEW_URL + "draft_on/app_brvm/Read_action.php";
    public static final String URL_WALLET_DEL = THE_NEW_URL + "draft_on/app_brvm/Delete_wallet.php";
    public static final String URL_WUACT_UPDATE = THE_NEW_URL + "draft_on/app_brvm/Update_money.php";
    public static final String URL_NEWS = THE_NEW_URL + "draft_on/app_brvm/newsReader.php";
    public static final String URL_BVNEWS = THE_NEW_URL + "draft_on/app_brvm/newsReaderBv.php";
    public static final String URL_TOP = THE_NEW_URL + "draft_on/app_brvm/brvmreader.php";
    public static final String URL_TOPN = THE_NEW_URL + "draft_on/app_brvm/topnews.php";
    public static final String URL_TOPHOMENEWS = THE_NEW_URL + "draft_on/app_brvm/alltopnews.php";
    public static final String URL_TOPNS = THE_NEW_URL + "draft_on/app_brvm/topsocnews.php";
    public static final String URL_BR10 = THE_NEW_URL + "draft_on/app_brvm/brvm10.php";
    public static final String URL_BRC = THE_NEW_URL + "draft_on/app_brvm/brvmC.php";
    public static final String URL_PUBS = THE_NEW_URL + "draft_on/app_brvm/pubreader.php";
    public static final String URL_UP = THE_NEW_URL + "draft_on/app_brvm/action_top.php";
    public static final String URL_DW = THE_NEW_URL + "draft_on/app_brvm/action_down.php";
    public static final String URL_HOME_UP = THE_NEW_URL + "draft_on/app_brvm/home_action_top.php";
    public static final String URL_HOME_DW = THE_NEW_URL + "draft_on/app_brvm/home_action_down.php";
    public static final String URL_SOC = THE_NEW_URL + "draft_on/app_brvm/societyreader.php";
    public static final String URL_SECT = THE_NEW_URL + "draft_on/app_brvm/societysectrs.php";
    public static final String URL_DETSOC = THE_NEW_URL + "draft_on/app_brvm/detail_society.php";
    public static final String URL_SPINSOC = THE_NEW_URL + "draft_on/app_brvm/SreaderEtp.php";
    public static final String URL_SPINSEC = THE_NEW_URL + "draft_on/app_brvm/SreaderSectors.php";
    public static final String URL_SPINPAYS = THE_NEW_URL + "draft_on/app_brvm/SreaderPays.php";
    public static final String URL_GRAP_WEEK = THE_NEW_URL + "draft_on/app_brvm/graph_week.php";
    public static final String URL_GRAP_MONTH = THE_NEW_URL + "draft_on/app_brvm/graph_month.php";
    public static final String URL_GRAP_YEAR = THE_NEW_URL + "draft_on/app_brvm/graph_year.php";
    public static final String URL_GRAP_FYEAR = THE_NEW_URL + "draft_on/app_brvm/graph_fyear.php";
    public static final String URL_GRAP_BWEEK = THE_NEW_URL + "draft_on/app_brvm/graph_bweek.php";
    public static final String URL_GRAP_BMONTH = THE_NEW_URL + "draft_on/app_brvm/graph_bmonth.php";
    public static final String URL_GRAP_BYEAR = THE_NEW_URL + "draft_on/app_brvm/graph_byear.php";
    public static final String URL_GRAP_BFYEAR = THE_NEW_URL + "draft_on/app_brvm/graph_bfyear.php";
    public static final String URL_GRAP_OBWEEK = THE_NEW_URL + "draft_on/app_brvm/graph_obweek.php";
    public static final String URL_GRAP_OBMONTH = THE_NEW_URL + "draft_on/app_brvm/graph_obmonth.php";
    public static final String URL_GRAP_OBYEAR = THE_NEW_URL + "draft_on/app_brvm/graph_obyear.php";
    public static final String URL_GRAP_OBFYEAR = THE_NEW_URL + "draft_on/app_brvm/graph_obfyear.php";
    public static final String URL_MAIL_FIND = THE_NEW_URL + "draft_on/app_brvm/mailer.php";
    public static final String URL_OBLI = THE_NEW_URL + "draft_on/app_brvm/obligreader.php";
    public static final String URL_OBLI_WAL = THE_NEW_URL + "draft_on/app_brvm/obligreader_V2.php";
    public static final String URL_SGI = THE_NEW_URL + "draft_on/app_brvm/sgireader.php";
    public static final String URL_INVEST = THE_NEW_URL + "draft_on/app_brvm/investreader.php";
    public static final String URL_TITRE = THE_NEW_URL + "draft_on/app_brvm/titreReader.php";
    public static final String URL_USER = THE_NEW_URL + "draft_on/app_brvm/userReader.php";
    public static final String URL_COMQ = THE_NEW_URL + "draft_on/app_brvm/comqreader.php";
    /**
     * CommuniquesNotifs.onResume uses this URL as the cache key it invalidates.
     */
    public static final String URL_DOCS = THE_NEW_URL + "draft_on/app_brvm/docreader.php";
    public static final String URL_DDOCS = THE_NEW_URL + "draft_on/app_brvm/docreader2.php";
    public static final String URL_FAVORITE = THE_NEW_URL + "draft_on/app_brvm/societe_favorite.php";
    public static final String URL_AL_NEWS = THE_NEW_URL + "draft_on/app_brvm/news_alertes.php";
    public static final String URL_AL_DOCS = THE_NEW_URL + "draft_on/app_brvm/docs_alertes.php";
    public static final String URL_ALERTES_BVNEWS = THE_NEW_URL + "draft_on/app_brvm/news_alertes_V2.php";
    public static final String URL_ALERTES_COMQ = THE_NEW_URL + "draft_on/app_brvm/docs_alertes_V2.php";
    public static final String URL_ALERTES_ESV = THE_NEW_URL + "draft_on/app_brvm/esvAlerte.php";
    public static final String URL_BVNEWS_NOTIFS = THE_NEW_URL + "draft_on/app_brvm/newsReaderBv_V2.php";
    /**
     * CommuniquesNotifs posts to this URL with the TAG_DOC, TAG_LANG and TAG_NOTIF_SET parameters
     * and reads the TAG_BRVMCOMQ array from the reply.
     */
    public static final String URL_DOCS_NOTIFS = THE_NEW_URL + "draft_on/app_brvm/docreader_V2.php";
    public static final String URL_ESV_NOTIFS = THE_NEW_URL + "draft_on/app_brvm/esvReaderAlerte.php";
    public static final String URL_BRVM_WIDGET = THE_NEW_URL + "draft_on/app_brvm/brvm_indices.php";
    public static final String URL_ESV_DOCS = THE_NEW_URL + "draft_on/app_brvm/esvReader.php";
    public static final String URL_ESV_SOC = THE_NEW_URL + "draft_on/app_brvm/esvSociety.php";


    public static final String NOTIF_COUNT = "lanotif";
    //TAGS pour MEMBER SERVER
    public static final String TAG_NAME = "nom";
    /**
     * Has the same value "nom" as TAG_NAME; TAG_NAME2, "name", is the key CommuniquesNotifs reads
     * for each item's name.
     */
    public static final String TAG_NOM = "nom";
    public static final String TAG_NAME2 = "name";
    public static final String TAG_PRENOMS = "prenoms";
    public static final String TAG_EMAIL = "email";
    /**
     * Same value as TAG_EMAIL, so either constant reads the same field.
     */
    public static final String TAG_MAIL = "email";
    public static final String TAG_PASS = "pass";
    public static final String TAG_PHONE = "telephone";
    public static final String TAG_VILLE = "ville";
    public static final String TAG_PAYS = "pays";
    public static final String TAG_ADR = "adresse";
    public static final String TAG_DATE = "date";
    public static final String TAG_STATE = "state";
    /**
     * TAG_LANG and TAG_NOTIF_SET are request parameter keys; notifDate carries either the saved
     * date or the fixed timestamp sent by CommuniquesNotifs.
     */
    public static final String TAG_LANG = "lang";
    public static final String TAG_NOTIF_SET = "notifDate";

    //TAGS de MON WALLET
    public static final String TAG_WLISTE = "wallet_liste";
    public static final String TAG_USER = "user";
    public static final String TAG_WULISTE = "user_wallet_list";
    public static final String TAG_WALLET = "wallet";
    /**
     * TAG_WNAME, TAG_LIB and TAG_BVLIBEL all hold "libelle".
     */
    public static final String TAG_WNAME = "libelle";
    public static final String TAG_WID = "LID";
    public static final String TAG_WNBRE = "nbre_walet";
    /**
     * Shares the value "montant" with TAG_ESV_MONEY.
     */
    public static final String TAG_WTOTAL = "montant";
    public static final String TAG_LIB = "libelle";
    public static final String TAG_GID = "id_sgi";

    public static final String TAG_CAPI = "capital";

    public static final String TAG_VPASS = "vpass";
    public static final String TAG_SEC = "secName";
    public static final String TAG_SOC_DET = "societe_infos";
    public static final String TAG_SOC_SECTOR = "secteurs";
    public static final String TAG_CATEG = "categorie";
    public static final String TAG_CPTE = "compte";
    public static final String TAG_WAY = "way";
    /**
     * Shares the value "code" with TAG_ESV_CODE.
     */
    public static final String TAG_CDE = "code";
    public static final String TAG_VALO = "true_value";
    public static final String TAG_VOLT = "volume_echg";
    public static final String TAG_VALT = "valeur_echg";
    //Detail du Titre
    public static final String TAG_VEIL = "close_cours";
    public static final String TAG_CH = "cours_H";
    public static final String TAG_CB = "cours_B";
    public static final String TAG_COURS = "cours";
    public static final String TAG_INV = "invest";
    public static final String TAG_MACHT = "moyen_achat";
    public static final String TAG_QTE = "qte";
    public static final String TAG_REPORT = "report";
    public static final String TAG_POURCENTAGE = "pourcentage";
    public static final String TAG_LOGO_URL = "logo_url";
    public static final String TAG_FAVORITE = "user_favorite";

    public static final String TAG_PRIX = "prix";
    public static final String TAG_SIGN = "valsing";
    public static final String TAG_OPERATION = "operation";
    public static final String TAG_GRAPH = "graphic";
    public static final String TAG_YEAR = "year";
    public static final String TAG_MOIS = "mois";
    public static final String TAG_DOMAINE = "domaine";
    public static final String TAG_DAY = "dat";
    public static final String TAG_WEEK = "wek";
    /**
     * CommuniquesNotifs reads the id_bul value of each returned item and compares it with the
     * id_doc column of user_docs; TAG_DOC_LINK gives that item's link.
     */
    public static final String TAG_DOC_ID = "id_bul";
    public static final String TAG_DOC_LINK = "link";
    public static final String TAG_VEILBV ="cours_previous_day";

    //Enregistrement des Obligations
    public static final String TAG_STA = "titre_state";
    /**
     * Shares the value "logo" with TAG_ESV_LOGO.
     */
    public static final String TAG_LOGO = "logo";

    public static final String TAG_IDBV = "id_News";
    public static final String TAG_CATEGBV = "news_type";
    public static final String TAG_DATEBV = "date_ad";
    public static final String TAG_TITLE = "titre";
    public static final String TAG_PICBV = "image_url";

    public static final String TAG_MONEY = "money";
    public static final String TAG_MONEYREAL = "true_money";
    public static final String TAG_DATECOUR = "date_cours";


    public static final String TAG_ALLN = "socnews";
    public static final String TAG_ACTUS = "actus";
    public static final String TAG_CONTENU = "ledetail";

    /**
     * Unlike the constants around it, this key is not final, so code that reads it gets whatever
     * value it was last assigned.
     */
    public static String TAG_PIC = "image";
    public static final String TAG_WEB = "website";
    public static final String TAG_FAX = "fax";

    public static final String TAG_SID = "sid";
    public static final String TAG_PID = "pid";

    //TAGS des ESV
    public static final String TAG_ESV = "esv";
    public static final String TAG_ESVTYPE = "esvType";
    public static final String TAG_ESVMODAL = "modalite";
    public static final String TAG_DATE_ACQUIS = "acquis_date";
    public static final String TAG_NEWS_TIT_EN = "le_titre_en";
    public static final String TAG_DATE_ACQUISE = "date_acquis";

    //Telechargement de documents
    public static final String TAG_ID = "id";
    /**
     * The request key "ltype", under which CommuniquesNotifs sends the document type, for example
     * "comq".
     */
    public static final String TAG_DOC = "ltype";

    //Les Alerte ESV
    public static final String TAG_ESV_TITLE = "esvtitle";
    public static final String TAG_ESV_CODE = "code";
    public static final String TAG_ESV_PDFNAME = "lepdf";
    public static final String TAG_ESV_BIGLOGO = "biglogo";
    public static final String TAG_ESV_PDFURL = "pdfurl";
    public static final String TAG_ESV_LOGO = "logo";
    public static final String TAG_ESV_DATPAY = "dat_pay";
    public static final String TAG_ESV_DATCLOZ = "dat_close";
    public static final String TAG_ESV_VALTHEO = "valeur_theoric";
    public static final String TAG_ESV_PARITE = "parite";
    public static final String TAG_ESV_MONEY = "montant";
    public static final String TAG_ESV_SOCNAME = "socname";

    public static final String TAG_BRVMNEWS = "brvmnews";
    public static final String TAG_BVTIT_EN = "titre_en";
    public static final String TAG_BVLIBEL = "libelle";

    //Notifications
    public static final String TAG_DOCS = "docs";
    /**
     * Same value as TAG_DOCS; CommuniquesNotifs reads the response array through this constant.
     */
    public static final String TAG_BRVMCOMQ = "docs";

    public static final String TAG_NEWS_TIT = "le_titre";
    public static final String TAG_CONTENTBV = "contenu";


    public static final String JSON_ARRAY = "result";



    private static final String TAG = "ConfBV";

    Context context;

    /**
     * 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000.
     */
    public static final long cacheExpired = DateUtils.DAY_IN_MILLIS * 30;
    /**
     * 20 minutes in milliseconds: 20 × 60,000 = 1,200,000.
     */
    public static final long cacheHitButRefreshed = DateUtils.MINUTE_IN_MILLIS * 20;
    /**
     * Read once when the class initialises; every later read returns that same instant, not the
     * current time.
     */
    public static final long now = System.currentTimeMillis();
    /**
     * An absolute instant: if the class loaded at time T, this is T + 1,200,000.
     */
    public static final long softExpire = now + cacheHitButRefreshed;
    /**
     * An absolute instant T + 2,592,000,000. CommuniquesNotifs uses it as the cache entry's hard
     * expiry and uses now as the soft expiry, so Volley treats cached replies as needing a refresh
     * while they are still stored.
     */
    public static final long ttl = now + cacheExpired;
    /**
     * An opaque colour int made by Color.rgb (alpha 255) from red 180, green 194 and blue 249.
     */
    public static final int RGB_565 = Color.rgb(180, 194, 249);


    /**
     * Passes the "lang_list" preference to LocaleHelper.setLocale; its default here differs from
     * the "fr" default that CommuniquesNotifs uses, so an unset preference yields different values
     * in the two places.
     */
    public static void langShow(Context context){
        LocaleHelper.setLocale(context, PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", ""));
    }

}

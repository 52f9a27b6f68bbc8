/*
 * Main screen of the app: it applies the saved language, builds the toolbar, side drawer and
 * bottom bar, and keeps one fragment at a time in R.id.fragment_container. Drawer taps and
 * bottom-bar taps both go through setFragment and then restoreActionBar, which shows the title
 * left in mTitle. On a fresh start, the first fragment depends on the session and on extras from a
 * tapped notification. After each resume, a Timer posts a badge refresh to the UI thread. That
 * refresh zeroes the counters and sends POST requests for recent ids, and each id with no row in
 * the local seen tables raises the count drawn on its bottom item.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garnelor.mds.appbrvm.Utils.BadgeView;
import com.garnelor.mds.appbrvm.Utils.BottomNavigationViewHelper;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is registered in onCreate as the drawer's item listener, so
 * onNavigationItemSelected below handles drawer taps. An anonymous listener built in
 * enableNavigation handles the bottom bar. Both paths end by replacing the container fragment and
 * then applying mTitle.
 */
public class MainActivityOld extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "BRVMAC";

    NavigationView navigationView = null;

    Toolbar toolbar = null;

    /**
     * Assigned in onCreate, so it holds the most recently created instance of this activity.
     */
    static MainActivityOld instance;

    /**
     * restoreActionBar reads this title. Every navigation path assigns it first and then calls
     * restoreActionBar, so a path that skips the assignment shows the previous title again.
     */
    private CharSequence mTitle;

    /**
     * Bottom bar. Its item listener comes from enableNavigation. The drawer handler drives it
     * through setSelectedItemId and setGroupCheckable.
     */
    BottomNavigationViewEx bottomMenu;

    Menu menu;

    /**
     * These are the bottom bar's item views, found with the menu item ids as view ids. In the
     * shown code they are used only as targets that new BadgeView instances attach to.
     */
    View navNews;
    View navComq;
    View navBult;
    View navEsv;

    int mynotifs;
    MenuItem nav_News;
    /**
     * Running unseen counts per category. Response callbacks increment them, and the run*Alert
     * methods reset them to 0 before starting a refresh, so each refresh counts from 0.
     */
    private int newsAlert;
    private int comqAlert;
    private int bultAlert;
    private int esvAlert;

    private int count;
    /**
     * Holds the last BadgeView created. Each refresh builds new badges rather than updating this
     * one.
     */
    private BadgeView badgeCount;

    /**
     * Used to cancel the notification that a communique or bulletin tap came from.
     */
    NotificationManager manager;

    /**
     * Its isLoggedIn result decides in onCreate whether the wallet screen or the notification and
     * home logic runs.
     */
    SessionManager session;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launch intent carries EXTRA_APPWIDGET_ID. startWidget
     * forwards it both as the activity result and to BrvmService.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * This is the activity itself. The run*Alert methods pass it to the badge methods, which read
     * preferences with it and build each BadgeView on it.
     */
    Context context = this;
    /**
     * Each badge method and each document notification branch replaces these fields with freshly
     * opened sources. Response callbacks read the field when they run, so they use whichever
     * source was opened last.
     */
    private EsvDataSource esvSources;
    private DocsDataSource docsSources;
    private NewsDataSource newsSource;

    /**
     * Builds every view and listener, then picks the first fragment. The order matters here: the
     * locale is applied before setContentView, views are looked up after it, and the bottom
     * listener is wired before any code can select a bottom item. If the user is logged in, the
     * first fragment is the wallet. Otherwise an extra named menuFragment picks a notification
     * screen, with the home FragmentDay as the fallback. Nothing is committed when
     * savedInstanceState is non-null, so the fragment restored by the fragment manager stays in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Recuperation de la langue sauvegardée et application
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String language = prefs.getString("lang_list", "fr");// Essai de la récupération de la préférence langue d'abord si null c'est qu'elle n'existe pas alors on applique français
        // Locale.setDefault also changes the process-wide default locale, which formatting calls
        // that take no explicit locale will use.
        Locale nouvelleLocale = new Locale(language);
        Locale.setDefault(nouvelleLocale);
        // This Configuration is blank apart from the locale. It is applied before setContentView
        // so that the inflated layout and every getResources().getString call below resolve in the
        // chosen language.
        Configuration config = new Configuration();
        config.locale = nouvelleLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics()); // this will force to update your language.


        //C'est ici qu'on applique le layout pour l'activité
        setContentView(R.layout.activity_main);
        MainActivityOld.instance = this;


        //Gestion de la toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // After this call, getSupportActionBar here and in restoreActionBar returns the action bar
        // backed by this toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.logo_icon);

        session = new SessionManager(getApplicationContext());

        manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // Gestion de la navigationDrawable et de la navigationView
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar. It draws the drawer indicator and opens the
        // drawer on tap, until the back-stack listener below replaces the toolbar's click
        // listener.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the indicator with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view); // Renseignement sur l'objet de gestion du drawer
        navigationView.setNavigationItemSelectedListener(this);

        //Gestion du bottomnavigationView
        bottomMenu = (BottomNavigationViewEx) findViewById(R.id.bottom_nav);
        bottomMenu.setVisibility(BottomNavigationView.VISIBLE);
        // The cast requires the bottom bar's direct parent to be a CoordinatorLayout; otherwise
        // getLayoutParams returns another type and the cast throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomMenu.getLayoutParams();
        params.setBehavior(new BottomNavigationViewBehavior());

        menu = bottomMenu.getMenu();

        //Gestion des badges
        navNews = findViewById(R.id.nav_bnews);
        navComq = findViewById(R.id.nav_comq);
        navBult = findViewById(R.id.nav_bult);
        navEsv = findViewById(R.id.nav_esv);


        // Wires the bottom bar's item listener. The drawer handler later calls setSelectedItemId,
        // which runs that listener, so the wiring has to be in place by then.
        setupBottomNavigationView(); //Appel de la méthode pour afficher le menu en bas


        //Portefeuille
        if (session.isLoggedIn()) {
            if (savedInstanceState == null) {
                Fragment homeF = new WalletFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, homeF);
                ft.commit();
                //Application du titre
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_wallet);
                restoreActionBar(); //Affichage du titre
            }
        }
        //Fin Portefeuille
        else {
            //Traitement des notifications
            // Only on a fresh start: on recreation the fragment manager restores the container, and
            // a notification's link is not opened (nor its notification cancelled) again.
            if (getIntent() != null && savedInstanceState == null) { //Fragment detailactu
                // Sans extras (lancement normal), on affiche l'accueil
                String menuFragment = getIntent().getExtras() != null ? getIntent().getExtras().getString("menuFragment") : null;
                // "menuFragment" comes from a tapped notification.
                if (menuFragment != null && !menuFragment.isEmpty() && menuFragment.equals("favorite")) {
                    // The favorite notification opens the watch list under the bar_fav title.
                    WatchFragment homeF = new WatchFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, homeF);
                    ft.commit();

                    //Application du titre
                    mTitle = getTitle();
                    mTitle = getResources().getString(R.string.bar_fav);
                    restoreActionBar(); //Affichage du titre
                } else if (menuFragment != null && !menuFragment.isEmpty() && menuFragment.equals("lesnews")) {
                    //Récupération des infos
                    String id = getIntent().getExtras().getString("id");
                    String categorie = getIntent().getExtras().getString("categorie");
                    String titre = getIntent().getExtras().getString("titre");
                    String date = getIntent().getExtras().getString("date");
                    String pictureLink = getIntent().getExtras().getString(Config.TAG_PIC);
                    String ledetail = getIntent().getExtras().getString("ledetail");

                    DetailsNewsFragment maFragment = new DetailsNewsFragment();
                    Bundle b = new Bundle();
                    b.putString("id", id);
                    b.putString("categorie", categorie);
                    b.putString("titre", titre);
                    b.putString("date", date);
                    b.putString("ledetail", ledetail);
                    b.putString(Config.TAG_PIC, pictureLink);
                    maFragment.setArguments(b);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, maFragment);
                    ft.commit();

                    //Application du titre
                    mTitle = getTitle();
                    mTitle = getResources().getString(R.string.bar_actu_all);
                    restoreActionBar(); //Affichage du titre

                    Log.d("NOTIF", "ID cliker" + id);
                } else if (menuFragment != null && !menuFragment.isEmpty() && menuFragment.equals("communique")) {

                    // The seen-documents table is written here. The communique badge counts server
                    // ids that have no user_docs row of type comq, so it stops counting this one.
                    docsSources = new DocsDataSource(getApplicationContext());
                    docsSources.open();


                    String id = getIntent().getExtras().getString("id");
                    String link = getIntent().getExtras().getString("link");
                    String name = getIntent().getExtras().getString("name");


                    // The document link opens in whatever app handles ACTION_VIEW for it.
                    // startActivity throws ActivityNotFoundException when no app does.
                    Intent openAdoc = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(openAdoc);
                    // Long.parseLong throws NumberFormatException for a missing or non-numeric id.
                    // The viewer has already been started by then, but the row is not inserted.
                    String sql = "SELECT * FROM user_docs WHERE type='comq' AND id_doc=" + Long.parseLong(id);
                    Cursor verif = docsSources.QueryData(sql);
                    // The insert happens only when no matching row exists, so tapping the same
                    // notification twice still leaves a single row.
                    if (verif.getCount() == 0) {
                        docsSources.createDocs(id, name, "comq");
                    }
                    verif.close();

                    // Cancels the notification posted under this document id converted to int. A
                    // notification posted under any other id stays visible.
                    int i = Integer.parseInt(id);
                    manager.cancel(i);

                    //On ramene au accueil

                    FragmentDay homeF = new FragmentDay();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, homeF);
                    ft.commit();

                    //Application du titre
                    mTitle = getTitle();
                    mTitle = getResources().getString(R.string.bar_name);
                    restoreActionBar(); //Affichage du titre

                } else if (menuFragment != null && !menuFragment.isEmpty() && menuFragment.equals("buletin")) {

                    // Same flow as the communique branch, but the document is looked up and
                    // recorded with type bult, which is the type the bulletin badge query filters
                    // on.
                    docsSources = new DocsDataSource(getApplicationContext());
                    docsSources.open();


                    String id = getIntent().getExtras().getString("id");
                    String link = getIntent().getExtras().getString("link");
                    String name = getIntent().getExtras().getString("name");


                    Intent openAdoc = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(openAdoc);
                    String sql = "SELECT * FROM user_docs WHERE type='bult' AND id_doc=" + Long.parseLong(id);
                    Cursor verif = docsSources.QueryData(sql);
                    if (verif.getCount() == 0) {
                        docsSources.createDocs(id, name, "bult");
                    }
                    verif.close();

                    int i = Integer.parseInt(id);
                    manager.cancel(i);
                    //On ramene au accueil

                    FragmentDay homeF = new FragmentDay();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, homeF);
                    ft.commit();

                    //Application du titre
                    mTitle = getTitle();
                    mTitle = getResources().getString(R.string.bar_name);
                    restoreActionBar(); //Affichage du titre
                } else if (menuFragment != null && !menuFragment.isEmpty() && menuFragment.equals("esvalue")) {

                    // The extras are copied into EsvDetailsFragment arguments under identical
                    // keys. Unlike the two document branches, this one records nothing as seen and
                    // cancels no notification.
                    String id = getIntent().getExtras().getString("id");
                    String pdf = getIntent().getExtras().getString("pdfurl");
                    String socname = getIntent().getExtras().getString("socname");
                    String biglogo = getIntent().getExtras().getString("biglogo");
                    String date = getIntent().getExtras().getString("date");
                    String esvtitle = getIntent().getExtras().getString("esvtitle");
                    String lepdf = getIntent().getExtras().getString("lepdf");
                    String details = getIntent().getExtras().getString("details");

                    EsvDetailsFragment esvFragment = new EsvDetailsFragment();
                    Bundle b = new Bundle();
                    b.putString("id", id);
                    b.putString("biglogo", biglogo);
                    b.putString("socname", socname);
                    b.putString("date", date);
                    b.putString("esvtitle", esvtitle);
                    b.putString("pdfurl", pdf);
                    b.putString("lepdf", lepdf);
                    b.putString("details", details);

                    esvFragment.setArguments(b);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, esvFragment);
                    ft.commit();
                    //Application du titre


                    mTitle = getTitle();
                    mTitle = getResources().getString(R.string.bar_name);
                    restoreActionBar(); //Affichage du titre
                } else {
                    // A missing or unrecognised menuFragment, including a plain launcher start
                    // with no extras, falls back to the home FragmentDay.
                    if (savedInstanceState == null) {
                        FragmentDay homeF = new FragmentDay();
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_container, homeF);
                        ft.commit();

                        //Application du titre
                        mTitle = getTitle();
                        mTitle = getResources().getString(R.string.bar_name);
                        restoreActionBar(); //Affichage du titre
                    }

                }
            }//Fin notif
        }

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        updateTime.set(Calendar.HOUR_OF_DAY, 7);
        updateTime.set(Calendar.MINUTE, 00);

        //Démarrage du widget
        assignAppWidgetId();
        startWidget();

        // Back-stack changes switch the toolbar between two modes. With entries, it shows an up
        // arrow whose click calls onBackPressed. With none, it hides the arrow, syncs the toggle
        // back to the drawer icon and makes the toolbar open the drawer. No transaction in this
        // class calls addToBackStack, so setFragment on its own never switches to the first mode.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    toggle.setDrawerIndicatorEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // Each change installs a new click listener, which replaces the one the toggle
                    // set up.
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                } else {
                    toggle.setDrawerIndicatorEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    toggle.syncState();
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawer.openDrawer(GravityCompat.START);
                        }
                    });

                }
            }
        });

    }

    /**
     * Passes the count to BadgeIntentService under the extra badgeCounton. Applying the count is
     * the service's job, not this method's.
     */
    private void setIconebadge(int count) {
        startService(new Intent(getApplicationContext(), BadgeIntentService.class).putExtra("badgeCounton", count));
        Log.d("Bservice", "Bagde Icone reinitialisé");
    }

    /**
     * Leaves appWidgetId unchanged when the intent has no extras, and getInt falls back to
     * INVALID_APPWIDGET_ID when the key is absent.
     */
    private void assignAppWidgetId() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }
    }

    /**
     * setResult only reaches a caller that used startActivityForResult, such as a widget host
     * during configuration. For a normal launch, the result goes to no one.
     */
    private void startWidget() {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        // The service receives the same widget id that was returned as the result, so both see the
        // same value.
        Intent intent = new Intent(this, BrvmService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startService(intent);
    }

    /**
     * Builds the bottom bar's item listener. Each known item replaces the container fragment, sets
     * its title and returns true, which makes the bar show that item as selected.
     */
    public void enableNavigation(final BottomNavigationViewEx viewNav) {
        BottomNavigationView.OnNavigationItemSelectedListener listener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer handler turns off checkability of group 0 for screens with no bottom
                // item. This call turns it back on, so the tapped item can show as selected again.
                bottomMenu.getMenu().setGroupCheckable(0, true, true);
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        FragmentDay notiF = new FragmentDay();
                        setFragment(notiF);
                        mTitle = getResources().getString(R.string.bar_name);
                        restoreActionBar();
                        return true;

                    case R.id.nav_bnews:
                        BvNewsFragment homeFB = new BvNewsFragment();
                        setFragment(homeFB);

                        mTitle = getResources().getString(R.string.bar_actu);
                        restoreActionBar();
                        return true;
                    case R.id.nav_comq:
                        CommuniquesNotifs homeF = new CommuniquesNotifs();
                        setFragment(homeF);

                        mTitle = getResources().getString(R.string.bar_comq);
                        restoreActionBar();

                        return true;
                    case R.id.nav_esv:
                        EsbFragmentNotifs homeE = new EsbFragmentNotifs();
                        setFragment(homeE);

                        mTitle = getResources().getString(R.string.bar_esv);
                        restoreActionBar();

                        return true;
                    case R.id.nav_bult:
                        BulletinsNotifs homes = new BulletinsNotifs();
                        setFragment(homes);

                        mTitle = getResources().getString(R.string.bt_bult_bottom);
                        restoreActionBar();

                        return true;

                }
                // For an unknown id, returning false leaves the previously selected item
                // highlighted and the fragment unchanged.
                return false;
            }

        };
        viewNav.setOnNavigationItemSelectedListener(listener);
    }


    /**
     * An open drawer is closed first, and the normal back handling runs only when the drawer is
     * already closed. The toolbar's up arrow, installed by the back-stack listener, calls this
     * method directly.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles drawer taps. Every branch except settings replaces the container fragment and
     * applies a title. Screens that have no bottom item also clear the bottom bar's visible
     * selection. The drawer is closed afterwards in every case, including settings.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.nav_home) {
            setFragment(new FragmentDay());
            mTitle = getResources().getString(R.string.bar_name);
            restoreActionBar();
            // setSelectedItemId acts like a tap, so the bottom listener runs too and commits a
            // second FragmentDay with the same title. The end result is unchanged.
            bottomMenu.setSelectedItemId(R.id.nav_home);
        } else if (id == R.id.news_nav) {
            // Order matters here. The bottom listener runs first and commits BvNewsFragment with
            // the bar_actu title. Then FragmentNews replaces it and bar_actu_all overwrites the
            // title, so the user sees FragmentNews while nav_bnews is highlighted.
            bottomMenu.setSelectedItemId(R.id.nav_bnews);
            setFragment(new FragmentNews());
            mTitle = getResources().getString(R.string.bar_actu_all);
            restoreActionBar();
        } else if (id == R.id.nav_market) {
            setFragment(new MainFragment());
            mTitle = getResources().getString(R.string.bar_resum);
            restoreActionBar();
            // Making group 0 non-checkable removes the highlight from every bottom item, because
            // this screen has no bottom entry. The next bottom tap turns it back on.
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_portef) {
            setFragment(new WalletFragment());
            // This title is a fixed literal rather than a string resource, so it does not follow
            // the language chosen in onCreate.
            mTitle = "Connexion";
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_watch) {
            setFragment(new WatchFragment());
            mTitle = getResources().getString(R.string.bar_fav);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_soc) {
            setFragment(new EntrepFragment());
            mTitle = getResources().getString(R.string.bar_soc);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_inv) {
            setFragment(new InvestFragment());
            mTitle = getResources().getString(R.string.bar_inv);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_tools) {
            // Settings opens as its own activity. The fragment and title stay as they were.
            Intent set = new Intent(MainActivityOld.this, SettingActivity.class);
            startActivity(set);
        } else if (id == R.id.nav_faq) {
            setFragment(new FaqFragment());
            mTitle = "FAQ";
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_propos) {
            setFragment(new AboutBrvm());
            mTitle = getResources().getString(R.string.bar_about);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_legal) {
            setFragment(new LegalMention());
            mTitle = getResources().getString(R.string.bar_legal);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_bourse) {
            setFragment(new SgiFragment());
            mTitle = getResources().getString(R.string.bar_bours);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_appl) {
            setFragment(new AboutApplication());
            mTitle = getResources().getString(R.string.bar_apli);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returns true for every id, so the tapped drawer item is always shown as selected.
        return true;
    }

    /**
     * Uses replace without addToBackStack, so the previous fragment is dropped and back does not
     * return to it. commit is asynchronous: the new fragment attaches after this returns, and
     * committing after the activity state is saved throws IllegalStateException.
     */
    private void setFragment(Fragment fr) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.fragment_container, fr);
        ft.commit();
    }

    /**
     * Callers must assign mTitle before calling this method. Setting NAVIGATION_MODE_STANDARD
     * drops any tab or list mode, and title display is switched on in case it was hidden.
     */
    public void restoreActionBar() {
        // Recuperation de l'action bar pour son appropriation
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        //Application du titre dans screenTitle
        actionBar.setTitle(mTitle);

    }


    /**
     * Handles only KEYCODE_BACK; every other key goes to super. With an empty back stack, a
     * confirmation dialog appears, and finish runs only when the user picks yes; the negative
     * button just dismisses it. Returning true consumes the key. With entries, it pops one entry
     * and then removes the container's fragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String mes = getResources().getString(R.string.quest);
        String yes = getResources().getString(R.string.bt_yes);
        String non = getResources().getString(R.string.bt_no);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

                // The message and button labels are read from resources before the key check, so
                // they follow the locale set in onCreate.
                new AlertDialog.Builder(this)
                        .setMessage(mes)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(non, null)
                        .show();
                return true;
            }
            // popBackStack is queued, not run at once. That means removeCurrentFragment still
            // finds the fragment that was shown before the pop.
            getSupportFragmentManager().popBackStack();

            removeCurrentFragment();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes whatever fragment is currently in fragment_container, leaving the container empty
     * until another commit. If the container is empty, an empty transaction is still committed.
     */
    public void removeCurrentFragment() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String getTaG = null;
        if (fragment != null) {
            getTaG = fragment.getClass().getSimpleName();
        }
        if (fragment != null) {
            ft.remove(fragment);
        }

        ft.commit();
    }

    /**
     * The helper is given the bar first, and only then is the item listener attached.
     */
    private void setupBottomNavigationView() {
        BottomNavigationViewHelper.setupBottomNavigationView(bottomMenu);
        enableNavigation(bottomMenu);
    }

    /**
     * Runs up to four independent refreshes, one for each enabled preference: news, communiques,
     * bulletins and ESV. Each one POSTs lang and a stored reference date, counts the returned ids
     * that have no local row, and shows that count on the matching bottom item. The counts add to
     * the fields without resetting them, so callers zero them first. The requests run
     * concurrently, and their responses may arrive in any order.
     */
    private void initBadge(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_news", false)) {

            // Each category keeps its own reference date under its own preference key. When none
            // is stored, the literal aucune date is sent instead.
            final String puebdate = PreferenceManager.getDefaultSharedPreferences(context).getString("MyPrefsDate", "aucune date");

            //Params
            Map<String, String> params = new HashMap<String, String>();
            // lang is always sent as fr, whatever language onCreate applied.
            params.put("lang", "fr");
            params.put("notifDate", puebdate);

            //Ici on lance realise la requete pour vérifie si des news sont disponibles ou pas
            newsSource = new NewsDataSource(context);
            newsSource.open();
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_BVNEWS, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON qu'on a reçu par la requete
                                JSONArray news = response.getJSONArray("brvmnews");

                                // Example: if the response lists ids 5, 7 and 9 and only 7 has a
                                // user_news row, newsAlert rises by 2 and the badge shows 2.
                                for (int i = 0; i < news.length(); i++) {

                                    JSONObject obj = news.getJSONObject(i);

                                    long idNews = obj.getLong("id_News");

                                    String sql = "SELECT * FROM user_news WHERE id_news=" + idNews;
                                    Cursor verif = newsSource.QueryData(sql);
                                    if (verif.getCount() == 0) {
                                        newsAlert++;
                                    }
                                    verif.close();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // News draws exactly one badge per response, after the loop, and draws
                            // it even when the count is 0. The other categories instead attach a
                            // badge for each unseen id.
                            badgeCount = new BadgeView(context);
                            badgeCount.setTargetView(navNews);
                            badgeCount.setBadgeCount(newsAlert);
                            badgeCount.setBadgeMargin(9);


                        }

                    }, new Response.ErrorListener() {
                // A network or server error is ignored, and the badge on that item stays as it
                // was.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_comq", false)) {

            // This replaces the shared docsSources field. The bulletin block below replaces it
            // again, so when both are enabled, this callback queries through the source the
            // bulletin block opened.
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();


            final String laDate = PreferenceManager.getDefaultSharedPreferences(context).getString("ComqPrefsDate", "aucune date");
            //Params
            Map<String, String> params = new HashMap<String, String>();
            // Communiques and bulletins share the URL_ALERTES_COMQ endpoint; only the ltype value,
            // comq here, tells them apart.
            params.put("lang", "fr");
            params.put("ltype", "comq");
            params.put("notifDate", laDate);

            //Ici on lance realise la requete pour vérifie si des communiqués sont disponibles ou pas
            CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_COMQ, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON
                                JSONArray docs = response.getJSONArray("docs");

                                for (int i = 0; i < docs.length(); i++) {

                                    JSONObject obj = docs.getJSONObject(i);
                                    Cursor verif;

                                    // getLong throws JSONException when an entry lacks id. The
                                    // catch then ends the whole loop, not just that entry.
                                    long idDoc = obj.getLong("id");


                                    String sql = "SELECT * FROM user_docs WHERE type='comq' AND id_doc=" + idDoc;
                                    verif = docsSources.QueryData(sql);
                                    // A new BadgeView is attached for every unseen id, each
                                    // showing the running count. With no unseen id, a hidden
                                    // badge (count 0) replaces the last one, after the loop.
                                    if (verif.getCount() == 0) {
                                        comqAlert++;
                                        badgeCount = new BadgeView(context);
                                        badgeCount.setTargetView(navComq);
                                        badgeCount.setBadgeCount(comqAlert);
                                        badgeCount.setBadgeMargin(9);
                                    }
                                    verif.close();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (comqAlert == 0) {
                                new BadgeView(context).setTargetView(navComq);
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonReq);
        }

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_bult", false)) {


            final String puebdate = PreferenceManager.getDefaultSharedPreferences(context).getString("BultPrefsDate", "aucune date");
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();

            //Params
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            // The bulletin request uses the same endpoint as communiques, with ltype set to bult.
            params.put("ltype", "bult");
            params.put("notifDate", puebdate);

            //Ici on lance realise la requete pour vérifie si des bulletins sont disponibles ou pas
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_COMQ, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON
                                JSONArray docs = response.getJSONArray("docs");

                                for (int i = 0; i < docs.length(); i++) {
                                    Cursor verif;

                                    JSONObject obj = docs.getJSONObject(i);

                                    long idDoc = obj.getLong("id");


                                    String sql = "SELECT * FROM user_docs WHERE type='bult' AND id_doc=" + idDoc;
                                    verif = docsSources.QueryData(sql);
                                    // Each unseen id attaches a new badge carrying the running
                                    // count. With three unseen ids, three badges are created,
                                    // showing 1, 2 and 3.
                                    if (verif.getCount() == 0) {
                                        bultAlert++;
                                        badgeCount = new BadgeView(context);
                                        badgeCount.setTargetView(navBult);
                                        badgeCount.setBadgeCount(bultAlert);
                                        badgeCount.setBadgeMargin(9);
                                    }
                                    verif.close();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (bultAlert == 0) {
                                new BadgeView(context).setTargetView(navBult);
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }


        // The ESV refresh is gated by the preference key notif_esvv, which is spelled differently
        // from the other category keys.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_esvv", false)) {
            //ici on recupere la date de reference afin de verifier ensuite la liste des esv publiées apres cette date
            final String puebdate = PreferenceManager.getDefaultSharedPreferences(context).getString("EsvPrefsDate", "aucune date");
            //Gestion de la base
            esvSources = new EsvDataSource(getApplicationContext());
            esvSources.open();
            //Params
            Map<String, String> params = new HashMap<String, String>();
            // Unlike the document requests, no ltype is sent, because ESV has its own endpoint.
            params.put("lang", "fr");
            params.put("notifDate", puebdate);

            //Ici on lance realise la requete pour vérifie si des esv sont disponibles ou pas
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_ESV, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON
                                JSONArray liEsv = response.getJSONArray("esv");

                                for (int i = 0; i < liEsv.length(); i++) {
                                    Cursor verif;

                                    JSONObject obj = liEsv.getJSONObject(i);

                                    long idEsv = obj.getLong("id");


                                    // An ESV counts as seen when user_esvs has any row whose
                                    // id_doc equals the returned id.
                                    String sql = "SELECT * FROM user_esvs WHERE id_doc=" + idEsv;
                                    verif = esvSources.QueryData(sql);
                                    if (verif.getCount() == 0) {
                                        esvAlert++;
                                        badgeCount = new BadgeView(context);
                                        badgeCount.setTargetView(navEsv);
                                        badgeCount.setBadgeCount(esvAlert);
                                        badgeCount.setBadgeMargin(9);
                                    }
                                    verif.close();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (esvAlert == 0) {
                                new BadgeView(context).setTargetView(navEsv);
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }

    }

    /**
     * Runs the news part of the refresh on its own. It adds to newsAlert, which runNewsAlertes
     * zeroes before calling it.
     */
    public void initiNewsBadge(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_news", false)) {

            final String puebdate = PreferenceManager.getDefaultSharedPreferences(context).getString("MyPrefsDate", "aucune date");

            //Params
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", puebdate);

            //Ici on lance realise la requete pour vérifie si des news sont disponibles ou pas
            newsSource = new NewsDataSource(context);
            newsSource.open();
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_BVNEWS, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON qu'on a reçu par la requete
                                JSONArray news = response.getJSONArray("brvmnews");

                                for (int i = 0; i < news.length(); i++) {

                                    JSONObject obj = news.getJSONObject(i);

                                    long idNews = obj.getLong("id_News");

                                    String sql = "SELECT * FROM user_news WHERE id_news=" + idNews;
                                    Cursor verif = newsSource.QueryData(sql);
                                    if (verif.getCount() == 0) {
                                        newsAlert++;
                                    }
                                    verif.close();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The badge is drawn after the loop even when the count is 0 or
                            // parsing failed partway, so a stale news badge is covered by a new
                            // one.
                            badgeCount = new BadgeView(context);
                            badgeCount.setTargetView(navNews);
                            badgeCount.setBadgeCount(newsAlert);
                            badgeCount.setBadgeMargin(9);


                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Runs the bulletin part of the refresh on its own, adding to bultAlert, which runBultAlertes
     * zeroes before calling it.
     */
    public void initiBultBadge(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_bult", false)) {


            final String puebdate = PreferenceManager.getDefaultSharedPreferences(context).getString("BultPrefsDate", "aucune date");
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();

            //Params
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "bult");
            params.put("notifDate", puebdate);

            //Ici on lance realise la requete pour vérifie si des bulletins sont disponibles ou pas
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_COMQ, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON
                                JSONArray docs = response.getJSONArray("docs");

                                for (int i = 0; i < docs.length(); i++) {
                                    Cursor verif;

                                    JSONObject obj = docs.getJSONObject(i);

                                    long idDoc = obj.getLong("id");


                                    // Only rows of type bult count as seen here, so a communique
                                    // with the same id does not hide a bulletin.
                                    String sql = "SELECT * FROM user_docs WHERE type='bult' AND id_doc=" + idDoc;
                                    verif = docsSources.QueryData(sql);
                                    if (verif.getCount() == 0) {
                                        bultAlert++;
                                        badgeCount = new BadgeView(context);
                                        badgeCount.setTargetView(navBult);
                                        badgeCount.setBadgeCount(bultAlert);
                                        badgeCount.setBadgeMargin(9);
                                    }
                                    verif.close();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (bultAlert == 0) {
                                new BadgeView(context).setTargetView(navBult);
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Runs the communique part of the refresh on its own, adding to comqAlert, which
     * runComqAlertes zeroes before calling it.
     */
    public void initiComqBadge(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_comq", false)) {

            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();


            final String laDate = PreferenceManager.getDefaultSharedPreferences(context).getString("ComqPrefsDate", "aucune date");
            //Params
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "comq");
            params.put("notifDate", laDate);

            //Ici on lance realise la requete pour vérifie si des communiqués sont disponibles ou pas
            CustomRequest jsonReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_COMQ, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON
                                JSONArray docs = response.getJSONArray("docs");

                                for (int i = 0; i < docs.length(); i++) {
                                    Cursor verif;

                                    JSONObject obj = docs.getJSONObject(i);

                                    long idDoc = obj.getLong("id");


                                    // Only rows of type comq count as seen, which matches the rows
                                    // the communique notification branch in onCreate inserts.
                                    String sql = "SELECT * FROM user_docs WHERE type='comq' AND id_doc=" + idDoc;
                                    verif = docsSources.QueryData(sql);
                                    if (verif.getCount() == 0) {
                                        comqAlert++;
                                        badgeCount = new BadgeView(context);
                                        badgeCount.setTargetView(navComq);
                                        badgeCount.setBadgeCount(comqAlert);
                                        badgeCount.setBadgeMargin(9);
                                    }
                                    verif.close();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (comqAlert == 0) {
                                new BadgeView(context).setTargetView(navComq);
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonReq);
        }
    }

    /**
     * Runs the ESV part of the refresh on its own, adding to esvAlert, which runEsvAlertes zeroes
     * before calling it.
     */
    public void initiEsvBadge(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_esvv", false)) {
            //ici on recupere la date de reference afin de verifier ensuite la liste des esv publiées apres cette date
            final String puebdate = PreferenceManager.getDefaultSharedPreferences(context).getString("EsvPrefsDate", "aucune date");
            //Gestion de la base
            esvSources = new EsvDataSource(getApplicationContext());
            esvSources.open();
            //Params
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", puebdate);

            //Ici on lance realise la requete pour vérifie si des esv sont disponibles ou pas
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_ALERTES_ESV, params,
                    new Response.Listener<JSONObject>() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Lecture des données JSON
                                JSONArray liEsv = response.getJSONArray("esv");

                                for (int i = 0; i < liEsv.length(); i++) {
                                    Cursor verif;

                                    JSONObject obj = liEsv.getJSONObject(i);

                                    long idEsv = obj.getLong("id");


                                    // Here a row counts as seen only if its type is esv and its
                                    // id_doc matches the returned id.
                                    String sql = "SELECT * FROM user_esvs WHERE type='esv' AND id_doc=" + idEsv;
                                    verif = esvSources.QueryData(sql);
                                    if (verif.getCount() == 0) {
                                        esvAlert++;
                                        badgeCount = new BadgeView(context);
                                        badgeCount.setTargetView(navEsv);
                                        badgeCount.setBadgeCount(esvAlert);
                                        badgeCount.setBadgeMargin(9);
                                    }
                                    verif.close();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (esvAlert == 0) {
                                new BadgeView(context).setTargetView(navEsv);
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * s is the delay in milliseconds. Timer runs its task on its own background thread, so the
     * work is posted to the UI thread, where the counters and badge views are touched. Each call
     * creates a new Timer. The counters are zeroed before initBadge so the new responses count
     * from 0.
     */
    public void runAlertes(int s) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivityOld.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivityOld.this.newsAlert = 0;
                        MainActivityOld.this.comqAlert = 0;
                        MainActivityOld.this.bultAlert = 0;
                        MainActivityOld.this.esvAlert = 0;
                        initBadge(context);
                    }
                });
            }
        }, s);

    }

    /**
     * Same reset and refresh as runAlertes, but it runs at once on the calling thread instead of
     * after a delay.
     */
    public void runAlerteNoTimer() {

        this.newsAlert = 0;
        this.comqAlert = 0;
        this.bultAlert = 0;
        this.esvAlert = 0;
        initBadge(context);


    }


    //Actualiser les badgde de news
    public void runNewsAlertes(int s) {

        // Same delayed pattern as runAlertes, but it zeroes and refreshes only the news count. The
        // other badges and counters are left as they are.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivityOld.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivityOld.this.newsAlert = 0;
                        initiNewsBadge(context);
                    }
                });
            }
        }, s);

    }

    //Actualiser les badgde de docs
    public void runBultAlertes(int s) {

        // Delayed refresh of the bulletin count only, using the same pattern as runAlertes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivityOld.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivityOld.this.bultAlert = 0;
                        initiBultBadge(context);
                    }
                });
            }
        }, s);

    }

    //Actualiser les badgde de docs
    public void runComqAlertes(int s) {

        // Delayed refresh of the communique count only, using the same pattern as runAlertes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivityOld.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivityOld.this.comqAlert = 0;
                        initiComqBadge(context);
                    }
                });
            }
        }, s);

    }

    //Actualiser les badgde de esv
    public void runEsvAlertes(int s) {

        // Delayed refresh of the ESV count only, using the same pattern as runAlertes.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivityOld.this.runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivityOld.this.esvAlert = 0;
                        initiEsvBadge(context);
                    }
                });
            }
        }, s);

    }


    @Override
    public void onStart() {
        super.onStart();
        // The bottom bar is made visible on every start, not only when it is first created in
        // onCreate.
        bottomMenu.setVisibility(BottomNavigationView.VISIBLE);
        Log.d("Bservice", "Mainactivity => onStart() called");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Bservice", "Mainactivity => onPause() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Bservice", "Mainactivity => onResume() called");
        // Badges are refreshed 2000 ms after every resume, including the first one after onCreate.
        // Coming back from a document viewer or from settings therefore updates the counts.
        runAlertes(2000);


    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Bservice", "Mainactivity => onStop() called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Bservice", "Mainactivity => onDestroy() called");
    }


}

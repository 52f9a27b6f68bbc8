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
import android.database.DatabaseUtils;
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

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    View navNews;
    View navComq ;
    View navBult ;
    View navEsv;
    Context context;
    NotificationManager manager;
    int mynotifs;
    Menu menu;

    BottomNavigationViewEx bottomMenu;
    private BadgeView badgeCount;
    MenuItem nav_News;

    static MainActivity instance;

    NavigationView navigationView = null;
    Toolbar toolbar = null;
    private CharSequence mTitle;
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private static final String TAG = "BRVMAC";
    SessionManager session;
    private NewsDataSource newsSource;
    private DocsDataSource docsSources;
    private EsvDataSource esvSources;
    private int newsAlert, count, esvAlert, comqAlert, bultAlert;



    /**
     * The activity keeps itself as context. Timer callbacks and the badge methods pass it to
     * BadgeView and the data sources.
     */
    public MainActivity() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The language preference "lang_list" defaults to "fr". It has to be applied before
        // setContentView so that the layout and every getString call below resolve in the chosen
        // locale.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String language = prefs.getString("lang_list", "fr");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.logo_icon);

        session = new SessionManager(getApplicationContext());
        manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer events so that the toolbar icon follows the drawer's open
        // or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Bottom Navigation Pour la page Acceuil
        bottomMenu = (BottomNavigationViewEx) findViewById(R.id.bottom_nav);
        bottomMenu.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)  bottomMenu.getLayoutParams();
        // The behavior is attached through the CoordinatorLayout params. This only works while
        // bottom_nav is a direct child of a CoordinatorLayout; otherwise the cast fails.
        layoutParams.setBehavior(new BottomNavigationViewBehavior());

        menu = bottomMenu.getMenu();

        // These are the bottom-bar item views that badges attach to. They must be looked up after
        // the bottom menu has been inflated with the activity layout.
        navNews = findViewById(R.id.nav_bnews);
        navComq = findViewById(R.id.nav_comq);
        navBult = findViewById(R.id.nav_bult);
        navEsv = findViewById(R.id.nav_esv);

        setupBottomNavigationView();


        session.isLoggedIn();

        // Only on a fresh start: on recreation the fragment manager restores the screen, and a
        // notification's link is not opened (nor its notification cancelled) again.
        if(getIntent() != null && savedInstanceState == null){
            //Notification Classé Favorie
            String compname = getIntent().getStringExtra("menuFragment");
            if(compname != null && !compname.isEmpty() && compname.equals("favorite")) {
                WatchFragment fragment = new WatchFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
                // The window title read here is replaced straight away. The action bar shows the
                // resource string, not the activity label.
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_fav);
                restoreActionBar();
            }else if(compname != null && !compname.isEmpty() && compname.equals("lesnews")){
                String notifId = getIntent().getExtras().getString("id");
                String notifcat = getIntent().getExtras().getString("categorie");
                String notiftitre = getIntent().getExtras().getString("titre");
                String notifdate = getIntent().getExtras().getString("date");
                String notifpic = getIntent().getExtras().getString(Config.TAG_PIC);
                String notifdetail = getIntent().getExtras().getString("ledetail");

                DetailsNewsFragment fragment = new DetailsNewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", notifId);
                bundle.putString("categorie", notifcat);
                bundle.putString("titre", notiftitre);
                bundle.putString("date", notifdate);
                bundle.putString("ledetail", notifdetail);
                bundle.putString(Config.TAG_PIC, notifpic);
                fragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_actu_all);
                restoreActionBar();
                Log.d("NOTIF", "ID cliker" + notifId);
            }else if(compname != null && !compname.isEmpty() && compname.equals("communique")){
                docsSources = new DocsDataSource(getApplicationContext());
                docsSources.open();
                String notifId = getIntent().getExtras().getString("id");
                String notifLink = getIntent().getExtras().getString("link");
                String notifName= getIntent().getExtras().getString("name");
                // The communiqué opens in an external viewer chosen by the system. The app itself
                // then falls back to the home screen below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notifLink)));

                // Recording the document as seen in user_docs keeps the badge count in initBadge
                // from counting it again. The lookup is only on id_doc plus the 'comq' type, so a
                // repeated tap does not insert a duplicate row.
                Cursor recup = docsSources.QueryData("SELECT * FROM user_docs WHERE type='comq' AND id_doc="+DatabaseUtils.sqlEscapeString(String.valueOf(notifId)));
                if (recup.getCount() == 0){
                    docsSources.createDocs(notifId,notifName,"comq");
                }
                recup.close();
                // The notification id is taken to be the numeric document id. A value that does
                // not parse as an int makes parseInt throw a NumberFormatException before the
                // notification is cancelled.
                int lid = Integer.parseInt(notifId);
                manager.cancel(lid);

                FragmentDay fragment = new FragmentDay();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_name);
                restoreActionBar();
            }else if(compname != null && !compname.isEmpty() && compname.equals("buletin")){
                docsSources = new DocsDataSource(getApplicationContext());
                docsSources.open();
                String notifId = getIntent().getExtras().getString("id");
                String notifLink = getIntent().getExtras().getString("link");
                String notifName= getIntent().getExtras().getString("name");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notifLink)));

                // Same seen-marking as for communiqués, but under the 'bult' type. A bulletin and
                // a communiqué that share an id_doc are counted separately.
                Cursor recup = docsSources.QueryData("SELECT * FROM user_docs WHERE type='bult' AND id_doc="+DatabaseUtils.sqlEscapeString(String.valueOf(notifId)));
                if (recup.getCount() == 0){
                    docsSources.createDocs(notifId,notifName,"bult");
                }
                recup.close();
                int lid = Integer.parseInt(notifId);
                manager.cancel(lid);

                FragmentDay fragment = new FragmentDay();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_name);
                restoreActionBar();
            }else if(compname != null && !compname.isEmpty() && compname.equals("esvalue")){
                String notifId = getIntent().getExtras().getString("id");
                String notifpdfurl = getIntent().getExtras().getString("pdfurl");
                String notifsoc = getIntent().getExtras().getString("socname");
                String notifbiglogo = getIntent().getExtras().getString("biglogo");
                String notifdate = getIntent().getExtras().getString("date");
                String notiftitre = getIntent().getExtras().getString("esvtitle");
                String notifpdf = getIntent().getExtras().getString("lepdf");
                String notifdetail = getIntent().getExtras().getString("details");

                EsvDetailsFragment fragment = new EsvDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", notifId);
                bundle.putString("biglogo", notifbiglogo);
                bundle.putString("socname", notifsoc);
                bundle.putString("date", notifdate);
                bundle.putString("esvtitle", notiftitre);
                bundle.putString("pdfurl", notifpdfurl);
                bundle.putString("lepdf", notifpdf);
                bundle.putString("details", notifdetail);
                fragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_name);
                restoreActionBar();
            }else if (savedInstanceState == null) {
                FragmentDay fragment = new FragmentDay();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
                mTitle = getTitle();
                mTitle = getResources().getString(R.string.bar_name);
                restoreActionBar();
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);

        // The widget id must be read from the intent before startWidget sends it to the result and
        // to BrvmService.
        assignAppWidgetId();
        startWidget();

        //Toogle en fonction de nb Fragments
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // With entries on the back stack, the toolbar icon acts as back. With an empty
                // stack, it opens the drawer again. The listener is replaced on each change, so
                // only the current one is active.
                int stackHeight = getSupportFragmentManager().getBackStackEntryCount();

                if (stackHeight > 0) {
                    toggle.setDrawerIndicatorEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
                else{
                    toggle.setDrawerIndicatorEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    // syncState redraws the hamburger icon after the up arrow was shown.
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
     * set icone badge count
     * @param nbicone
     */
    private void setIconebadge(int nbicone) {
        // The count goes to BadgeIntentService in the "badgeCounton" extra.
        startService(new Intent(getApplicationContext(), BadgeIntentService.class)
                .putExtra("badgeCounton",nbicone));
        Log.d("Bservice", "Bagde Icone reinitialisé");
    }

    /**
     * Assigning app widget id
     */
    private void assignAppWidgetId() {

        // If started from widget, get the extras from intent
        Bundle extras = getIntent().getExtras();
        // With no extras, or extras that lack the key, appWidgetId stays INVALID_APPWIDGET_ID.
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    /**
     * Setting widget id and starting service
     */
    private void startWidget() {
        // The result carries the widget id with RESULT_OK, as a widget configuration launch
        // expects. BrvmService is started on every creation of this activity, whether or not it
        // was started from a widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        Intent intent = new Intent(this, BrvmService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startService(intent);

    }

    public void enableNavigation(BottomNavigationViewEx bottomNavigationViewEx) {

        bottomNavigationViewEx.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Drawer destinations outside the bottom bar turn checking off for group 0. It is
                // switched back on here before the tapped item is marked, otherwise the selection
                // would not show.
                bottomMenu.getMenu().setGroupCheckable(0, true, true);

                switch (item.getItemId()) {
                    case R.id.nav_home:
                        FragmentDay homeFragment = new FragmentDay();
                        setFragment(homeFragment);
                        mTitle = getResources().getString(R.string.bar_name);
                        restoreActionBar();
                        return true;
                    case R.id.nav_bnews:
                        BvNewsFragment actuFragment = new BvNewsFragment();
                        setFragment(actuFragment);
                        mTitle = getResources().getString(R.string.bar_actu);
                        restoreActionBar();
                        return true;
                    case R.id.nav_comq:
                        CommuniquesNotifs comFragment = new CommuniquesNotifs();
                        setFragment(comFragment);
                        mTitle = getResources().getString(R.string.bar_comq);
                        restoreActionBar();
                        return true;
                    case R.id.nav_bult:
                        BulletinsNotifs bultFragment = new BulletinsNotifs();
                        setFragment(bultFragment);
                        mTitle = getResources().getString(R.string.bt_bult_bottom);
                        restoreActionBar();
                        return true;
                    case R.id.nav_esv:
                        EsbFragmentNotifs esvFragment = new EsbFragmentNotifs();
                        setFragment(esvFragment);
                        mTitle = getResources().getString(R.string.bar_esv);
                        restoreActionBar();
                        return true;
                }
                // Returning false for an unknown id leaves that item unselected. Returning true
                // for the known ids makes the bar mark them as checked.
                return false;
            }
        });

    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Fragment nextFragment = new FragmentDay();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_name);
            restoreActionBar();
            // This runs after setFragment. The bottom-bar listener fires again and swaps in a
            // fresh FragmentDay with the same title, so the result is the same either way. It also
            // re-enables checking on group 0 and highlights the home item.
            bottomMenu.setSelectedItemId(R.id.nav_home);
        } else if (id == R.id.news_nav) {
            // Selecting the bottom item runs the bottom-bar listener, which shows BvNewsFragment
            // with the bar_actu title. This step has to come before the replace below so that
            // FragmentNews and the bar_actu_all title are what remain. If the order is swapped,
            // the drawer's news entry ends up showing the bottom bar's news screen.
            bottomMenu.setSelectedItemId(R.id.nav_bnews);
            Fragment nextFragment = new FragmentNews();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_actu_all);
            restoreActionBar();
        } else if (id == R.id.nav_market) {
            Fragment nextFragment = new MainFragment();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_resum);
            restoreActionBar();
            // Screens that have no bottom-bar equivalent turn off checking for menu group 0, so no
            // bottom item stays highlighted. The bottom listener turns it back on as soon as the
            // user taps a bottom item.
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_portef) {
            Fragment nextFragment = new WalletFragment();
            setFragment(nextFragment);
            mTitle = "Connexion";
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_watch) {
            Fragment nextFragment = new WatchFragment();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_fav);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        }else if (id == R.id.nav_soc) {
            Fragment nextFragment = new EntrepFragment();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_soc);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_inv) {
            Fragment nextFragment = new InvestFragment();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_inv);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_tools) {
            Intent proprias = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(proprias);
        }else if (id == R.id.nav_faq) {
            Fragment nextFragment = new FaqFragment();
            setFragment(nextFragment);
            mTitle = "FAQ";
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_propos) {
            Fragment nextFragment = new AboutBrvm();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_about);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        } else if (id == R.id.nav_legal) {
            Fragment nextFragment = new LegalMention();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_legal);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        }else if (id == R.id.nav_bourse) {
            Fragment nextFragment = new SgiFragment();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_bours);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        }else if (id == R.id.nav_appl) {
            Fragment nextFragment = new AboutApplication();
            setFragment(nextFragment);
            mTitle = getResources().getString(R.string.bar_apli);
            restoreActionBar();
            bottomMenu.getMenu().setGroupCheckable(0, false, true);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Screens are swapped with replace and never added to the back stack. After a switch made
     * here, back does not return to the previous screen.
     */
    private void setFragment(Fragment nextFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, nextFragment);
        ft.commit();
    }

    /**
     * Callers set mTitle first; this method only pushes it to the action bar and forces standard
     * navigation mode.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();

        String quest = getResources().getString(R.string.quest);
        String yes = getResources().getString(R.string.bt_yes);
        String no = getResources().getString(R.string.bt_no);
        // With an empty back stack, back asks for confirmation before finishing, and returning
        // true consumes the key. The negative button has no listener, so it only closes the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (fm.getBackStackEntryCount() == 0) {
                new AlertDialog.Builder(this).setMessage(quest)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton(no, null)
                        .show();
                return true;
            }
            else {
                // popBackStack is asynchronous. The current fragment is then also removed from
                // fragment_container in a separate transaction.
                getSupportFragmentManager().popBackStack();
                removeCurrentFragment();
                return false;
            }
        }
        // Cette ligne essentielle permet d'assurer le comportement des autres touches.
        return super.onKeyDown(keyCode, event);
    }//end fct

    /**
     * When nothing occupies fragment_container, an empty transaction is still committed.
     */
    public void removeCurrentFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        String fragmentName = null;
        if (currentFragment != null) {
            fragmentName = currentFragment.getClass().getSimpleName();
        }

        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }

        transaction.commit();

    }//end fct

    private void setupBottomNavigationView() {
        BottomNavigationViewHelper.setupBottomNavigationView(bottomMenu);
        enableNavigation(bottomMenu);
    }


    // Notification init

    /*
    * Fonction verif les notifications de l'application
    * */
    private void initBadge(final Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_news", false)) {

            // The stored last-notification date is sent to the server. "aucune date" is sent when
            // none has been stored yet.
            final String MyPREFERENCES_INPUT_TIME = PreferenceManager.getDefaultSharedPreferences(context).getString("MyPrefsDate", "aucune date");
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", MyPREFERENCES_INPUT_TIME);

            newsSource = new NewsDataSource(context);
            newsSource.open();
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_BVNEWS, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("brvmnews");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id_News");
                            // An id counts as new only when it is absent from the local user_news
                            // table. DatabaseUtils.sqlEscapeString turns it into a quoted SQL
                            // literal.
                            Cursor recup = newsSource.QueryData("SELECT * FROM user_news WHERE id_news="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                newsAlert++;
                            }
                            recup.close();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The news badge is set once after the loop, even when the count is 0 or
                    // parsing stopped early on a JSONException. In that last case the badge shows
                    // the items counted so far.
                    badgeCount = new BadgeView(context);
                    badgeCount.setTargetView(navNews);
                    badgeCount.setBadgeCount(newsAlert);
                    badgeCount.setBadgeMargin(9);
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored: the counter stays at its reset value and no badge is
                // set.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(customRequest);




        }

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_comq", false)) {
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();
            final String MyPREFERENCES_COMMUNIQUE = PreferenceManager.getDefaultSharedPreferences(context).getString("ComqPrefsDate", "aucune date");
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "comq");
            params.put("notifDate", MyPREFERENCES_COMMUNIQUE);
            // Communiqués and bulletins share the same URL. The "ltype" parameter ("comq" or
            // "bult") tells them apart, and the reply comes back under "docs".
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_COMQ, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("docs");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id");
                            Cursor recup = docsSources.QueryData("SELECT * FROM user_docs WHERE type='comq' AND id_doc="+DatabaseUtils.sqlEscapeString(id));
                            // A new BadgeView is attached for each unseen document, carrying the
                            // running total, so the last one shows the full count. For example,
                            // with 3 documents returned and 1 already in user_docs, two badges are
                            // attached with counts 1 and 2. When none are unseen, a hidden badge
                            // (count 0) replaces the last one, after the loop.
                            if (recup.getCount() == 0){
                                comqAlert++;
                                badgeCount = new BadgeView(context);
                                badgeCount.setTargetView(navComq);
                                badgeCount.setBadgeCount(comqAlert);
                                badgeCount.setBadgeMargin(9);

                            }
                            recup.close();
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
            AppController.getInstance().addToRequestQueue(customRequest);

        }

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_bult", false)) {
            final String MyPREFERENCES_BULT = PreferenceManager.getDefaultSharedPreferences(context).getString("BultPrefsDate", "aucune date");
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "bult");
            params.put("notifDate", MyPREFERENCES_BULT);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_COMQ, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("docs");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id");
                            Cursor recup = docsSources.QueryData("SELECT * FROM user_docs WHERE type='bult' AND id_doc="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                bultAlert++;
                                badgeCount = new BadgeView(context);
                                badgeCount.setTargetView(navBult);
                                badgeCount.setBadgeCount(bultAlert);
                                badgeCount.setBadgeMargin(9);
                            }
                            recup.close();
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
            AppController.getInstance().addToRequestQueue(customRequest);

        }


        // The preference key for this category is "notif_esvv", spelled as it is here.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_esvv", false)) {
            final String MyPREFERENCES_ESV = PreferenceManager.getDefaultSharedPreferences(context).getString("EsvPrefsDate", "aucune date");
            esvSources = new EsvDataSource(getApplicationContext());
            esvSources.open();
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", MyPREFERENCES_ESV);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_ESV, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("esv");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id");
                            // ESV items are looked up in user_esvs by id_doc, with no type filter.
                            Cursor recup = esvSources.QueryData("SELECT * FROM user_esvs WHERE id_doc="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                esvAlert++;
                                badgeCount = new BadgeView(context);
                                badgeCount.setTargetView(navEsv);
                                badgeCount.setBadgeCount(esvAlert);
                                badgeCount.setBadgeMargin(9);
                            }
                            recup.close();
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
            AppController.getInstance().addToRequestQueue(customRequest);


        }



    }




    /*
   * Fonction verif les notifications news de l'application
   * */
    public void initiNewsBadge(final Context context) {
        // This repeats only the news part of initBadge. The caller resets newsAlert before
        // calling.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_news", false)) {

            final String MyPREFERENCES_INPUT_TIME = PreferenceManager.getDefaultSharedPreferences(context).getString("MyPrefsDate", "aucune date");
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", MyPREFERENCES_INPUT_TIME);

            newsSource = new NewsDataSource(context);
            newsSource.open();
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_BVNEWS, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("brvmnews");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id_News");
                            Cursor recup = newsSource.QueryData("SELECT * FROM user_news WHERE id_news="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                newsAlert++;

                            }
                            recup.close();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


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
            AppController.getInstance().addToRequestQueue(customRequest);




        }

    }


    /*
  * Fonction verif les notifications bulletins de l'application
  * */
    public void initiBultBadge(final Context context) {
        // This repeats only the bulletin part of initBadge. The caller resets bultAlert before
        // calling.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_bult", false)) {
            final String MyPREFERENCES_BULT = PreferenceManager.getDefaultSharedPreferences(context).getString("BultPrefsDate", "aucune date");
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "bult");
            params.put("notifDate", MyPREFERENCES_BULT);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_COMQ, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("docs");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id");
                            Cursor recup = docsSources.QueryData("SELECT * FROM user_docs WHERE type='bult' AND id_doc="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                bultAlert++;
                                badgeCount = new BadgeView(context);
                                badgeCount.setTargetView(navBult);
                                badgeCount.setBadgeCount(bultAlert);
                                badgeCount.setBadgeMargin(9);
                            }
                            recup.close();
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
            AppController.getInstance().addToRequestQueue(customRequest);

        }
    }// init Bult

    /*
  * Fonction verif les notifications communiques de l'application
  * */
    public void initiComqBadge(final Context context) {
        // This repeats only the communiqué part of initBadge. The caller resets comqAlert before
        // calling.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_comq", false)) {
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();
            final String MyPREFERENCES_COMMUNIQUE = PreferenceManager.getDefaultSharedPreferences(context).getString("ComqPrefsDate", "aucune date");
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "comq");
            params.put("notifDate", MyPREFERENCES_COMMUNIQUE);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_COMQ, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("docs");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id");
                            Cursor recup = docsSources.QueryData("SELECT * FROM user_docs WHERE type='comq' AND id_doc="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                comqAlert++;
                                badgeCount = new BadgeView(context);
                                badgeCount.setTargetView(navComq);
                                badgeCount.setBadgeCount(comqAlert);
                                badgeCount.setBadgeMargin(9);

                            }
                            recup.close();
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
            AppController.getInstance().addToRequestQueue(customRequest);

        }
    }

    /*
  * Fonction verif les notifications esv de l'application
  * */
    public void initiEsvBadge(final Context context) {
        // This repeats only the ESV part of initBadge. The caller resets esvAlert before calling.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("notif_esvv", false)) {
            final String MyPREFERENCES_ESV = PreferenceManager.getDefaultSharedPreferences(context).getString("EsvPrefsDate", "aucune date");
            esvSources = new EsvDataSource(getApplicationContext());
            esvSources.open();
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", MyPREFERENCES_ESV);
            CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_ESV, params, new Response.Listener<JSONObject>() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray catFavs = response.getJSONArray("esv");
                        for (int i = 0; i < catFavs.length(); i++) {
                            JSONObject cathg = catFavs.getJSONObject(i);
                            String id = cathg.getString("id");
                            Cursor recup = esvSources.QueryData("SELECT * FROM user_esvs WHERE id_doc="+DatabaseUtils.sqlEscapeString(id));
                            if (recup.getCount() == 0){
                                esvAlert++;
                                badgeCount = new BadgeView(context);
                                badgeCount.setTargetView(navEsv);
                                badgeCount.setBadgeCount(esvAlert);
                                badgeCount.setBadgeMargin(9);
                            }
                            recup.close();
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
            AppController.getInstance().addToRequestQueue(customRequest);


        }
    }


    // Timer de lancement du service notification

    /*
     * Relance la verification des alertes apres le delai donne
     * @param: <timeoutMillis: duree du timer>
     *
     * retur: void
     */
    public void runAlertes(int timeoutMillis){
        // The Timer callback runs on a background thread. Resetting the counters and building
        // badge views are posted to the UI thread, because views may only be touched there. Each
        // call creates its own Timer for a single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All four counters go back to zero before counting, so a rerun shows the
                        // current number of unseen items rather than adding to the last total.
                        newsAlert=0;
                        comqAlert =0;
                        bultAlert=0;
                        esvAlert=0;
                        initBadge(context);

                    }
                });
            }
        }, timeoutMillis);
    }

    /**
     * Same as runAlertes without the delay. It touches views directly, so it must be called on the
     * UI thread.
     */
    public void runAlerteNoTimer(){
        newsAlert=0;
        comqAlert =0;
        bultAlert=0;
        esvAlert=0;
        initBadge(context);
    }

    public void runNewsAlertes(int timeoutMillis){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the news counter is reset. The other badges keep their totals.
                        newsAlert=0;
                        initiNewsBadge(context);

                    }
                });
            }
        }, timeoutMillis);
    }

    public void runBultAlertes(int timeoutMillis){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the bulletin counter is reset before the bulletin check.
                        bultAlert=0;
                        initiBultBadge(context);

                    }
                });
            }
        }, timeoutMillis);
    }

    public void runComqAlertes(int timeoutMillis){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the communiqué counter is reset before the communiqué check.
                        comqAlert=0;
                        initiComqBadge(context);

                    }
                });
            }
        }, timeoutMillis);
    }

    public void runEsvAlertes(int timeoutMillis){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the ESV counter is reset before the ESV check.
                        esvAlert=0;
                        initiEsvBadge(context);

                    }
                });
            }
        }, timeoutMillis);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The bottom bar is made visible again on each start, in case a scroll behaviour or
        // another screen left it hidden.
        bottomMenu.setVisibility(View.VISIBLE);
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
        // Badges are recounted 2000 ms after every resume, including the first one after onCreate.
        // Each resume starts another one-shot Timer.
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

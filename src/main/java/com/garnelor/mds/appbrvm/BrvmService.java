/*
 * Runs as a started background service that polls remote endpoints on a timer, raises system
 * notifications and feeds the home-screen widget. onCreate schedules timerTask to fire after 2
 * seconds and then every 60 seconds. Each run queues Volley requests for price alerts on
 * favourites and for four notification categories, each category switched on by a boolean default
 * preference. It also fetches widget rows and calls the main activity's alert routine. Callbacks
 * compare returned ids with local tables, notify for unseen ones and store a per-category count in
 * its own preference file through editors created in onStartCommand. A one-shot task 2 seconds
 * later adds the counts into the launcher badge.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs only as a started service: onBind returns null, so clients cannot bind to it.
 */
public class BrvmService extends Service {
    public static final String NOTIFS = "MyApp";
    /**
     * These four names are private preference files that each hold one category's count of new
     * items. showNotification writes them through the editors, and the badge task reads them back
     * by the same names.
     */
    public static final String PREFS_BULT = "P_BULT";
    public static final String PREFS_COMQ = "P_COMQ";
    public static final String PREFS_ESV = "P_ESV";
    /**
     * This file holds "leBigVal", the sum of the four category counts written by the badge task.
     */
    public static final String PREFS_MAINVAL = "BRVM_SERVICE";
    public static final String PREFS_NEWS = "P_NEWS";
    /**
     * Each pass of showNotification sets the four category counters to zero, and the response
     * callbacks increment them. bcount is incremented only next to esvcount and is not reset here.
     */
    int esvcount, newscount, comqcount, bultcount,
            bcount;
    /**
     * Set in onCreate and fetched again at the start of every showNotification pass before the
     * callbacks use it.
     */
    NotificationManager manager;
    /**
     * Holds the most recent price alert built. It is replaced on every alert.
     */
    Notification myNotication;
    /**
     * Refers to the service itself. It is used for preference access once the service is running.
     */
    Context  context = this;
    /**
     * Shared by all ESV entries of a response, and between passes. An entry whose type is outside
     * 1 to 9 leaves it holding the previous entry's text, or null if none was set yet.
     */
    String alldetails;
    /**
     * Stay null until onStartCommand runs. showNotification writes every category count through
     * them, so it relies on a start having happened first.
     */
    SharedPreferences.Editor editoresv, editornews, editorcomq, editorbult;
    Notification newsNotifs,esvNotifs, comqNotifs,bultNotifs;
    /**
     * A new instance of each data source is created and opened on each pass that uses it.
     */
    private DocsDataSource docsSources;
    private EsvDataSource esvSources;
    private FavDataSource dataSource;
    private NewsDataSource newsSource;

    /**
     * Incremented once for each favourite entry returned, whether or not that entry raised an
     * alert.
     */
    int all_notifs = 0;
    /**
     * Starts invalid and is replaced by the id passed in a start intent. It is sent with the
     * DATA_FETCHED broadcast.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Extra key telling MainActivity which screen to show. The values used here are "favorite",
     * "lesnews", "communique", "buletin" and "esvalue".
     */
    public static final String MENUFRAGMENT = "menuFragment";
    /**
     * Copied from the static MainActivity.instance on every start command, so it can be null.
     * timerTask checks for null before using it.
     */
    MainActivity activity;
    /**
     * Static, so it is reached through the class and not through an instance. fetchWidgetData
     * replaces it with a new list before each request.
     */
    public static ArrayList<Widget_Items> listItemList;


    public BrvmService() {
    }

    /**
     * Returns START_REDELIVER_INTENT, so if the process is killed the system restarts the service
     * and hands back the last start intent, which carries the widget id again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The stored id is overwritten only when the extra is present, so a later start without it
        // keeps the earlier id.
        if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
        }

        activity =  MainActivity.instance;
        // The editors are created on every start. The callbacks commit through whichever editors
        // are current when they run.
        editoresv = this.context.getSharedPreferences(PREFS_ESV, Context.MODE_PRIVATE).edit();
        editornews = this.context.getSharedPreferences(PREFS_NEWS, Context.MODE_PRIVATE).edit();
        editorbult = this.context.getSharedPreferences(PREFS_BULT, Context.MODE_PRIVATE).edit();
        editorcomq = this.context.getSharedPreferences(PREFS_COMQ, Context.MODE_PRIVATE).edit();
        return START_REDELIVER_INTENT;
    }
    /**
     * Requests a JSON array from the widget endpoint. Each element with "pourcent", "cours" and
     * "date" becomes a Widget_Items in listItemList, then populateWidget broadcasts. An element
     * missing a key is skipped with a stack trace. A failed request reaches the empty error
     * listener, so no broadcast goes out.
     */
    private void fetchWidgetData() {
        // The list is created empty before the request is queued, so anyone reading it before the
        // response arrives sees no items.
        listItemList = new ArrayList<Widget_Items>();

        JsonArrayRequest req = new JsonArrayRequest(Config.URL_BRVM_WIDGET,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        listItemList.clear();
                        for(int pos=0;pos<response.length();pos++)   {
                            try {
                                JSONObject responseObj = response.getJSONObject(pos);
                                Widget_Items stdll = new Widget_Items();
                                stdll.pourcentage = responseObj.getString("pourcent");
                                stdll.cours = responseObj.getString("cours");
                                stdll.date = responseObj.getString("date");
                                // The split pieces are used only for the log lines below. For
                                // example, "1,25" gives ["1","25"] and logs "1". A string without
                                // a comma, even an empty one, yields one element, so index 0
                                // exists.
                                String [] val1 = stdll.pourcentage.split(",");
                                String [] val2 = stdll.cours.split(",");

                                Log.i("VAL_pourcent",val1[0]);
                                Log.i("VAL_cours",val2[0]);

                                listItemList.add(stdll);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The broadcast is sent after the loop even when every element failed, so
                        // the receiver may get an empty list.
                        populateWidget();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body with the charset named in the response headers. Volley's
                // parseCacheHeaders returns null when the headers forbid caching; otherwise ttl
                // and softTtl are replaced with the Config values, so the app sets the cache
                // lifetime and not the server.
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    // A body that is not a JSON array throws JSONException and becomes a
                    // ParseError. That goes to the error listener above, which does nothing.
                    return Response.success(new JSONArray(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            protected void deliverResponse(JSONArray response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Sends an implicit broadcast with action DATA_FETCHED and the stored widget id. Any receiver
     * registered for that action picks it up.
     */
    private void populateWidget(){
        Intent intent = new Intent();
        intent.setAction("DATA_FETCHED");
        intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private Timer mTimer, widgTimer;
    @Override
    public void onCreate() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
        mTimer = new Timer();
        widgTimer = new Timer();

        // widgTimer is created but only mTimer is scheduled. Every periodic run goes through
        // timerTask.
        mTimer.schedule(timerTask, 2000, 60000 );   // 60*1000
    }

    /**
     * Each run queues the notification requests, queues the widget request and then calls
     * runAlerteNoTimer on the activity. All of this happens on the timer thread, not the main
     * thread. The requests finish later, so their results are not ready when the activity call is
     * made.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Log.e("Bservice", "Service => notification working");
            showNotification();
            fetchWidgetData();

            if(activity != null){
                activity.runAlerteNoTimer();
                Log.e("Bservice","Service => activity alerte badge working");


            }else{
              Log.e("Bservice","Service => activity is null");
            }
        }
    };

    /**
     * Cancels the notification posted under NOTIFICATION and stops the periodic timer. It then
     * sends an implicit broadcast with action "BrvmReceiver" through an intent named
     * restartService.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.cancel(NOTIFICATION);
        Log.d("Bservice", "Service => Oups! service is stopped");
        // Timer.cancel stops future runs. A run already in progress finishes first. Failures here
        // are only printed so that the broadcast below still goes out.
        try {
            // cancel the timer
            mTimer.cancel();
            timerTask.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent restartService = new Intent("BrvmReceiver");
        this.sendBroadcast(restartService);
    }


    /**
     * Reuses a string resource id as the integer notification id that onDestroy cancels.
     */
    private int NOTIFICATION = R.string.local_service_started;
    /**
     * Queues one asynchronous POST per armed favourite and one per enabled category, then
     * schedules the badge task. The method returns before any response arrives. A response that
     * comes back later than the 2-second badge task is not included in this pass's badge.
     */
    private void showNotification() {

        // Only enabled categories write zero to their preference file. A disabled category's
        // stored count is left as it was and still enters the badge sum.
        esvcount = 0; newscount = 0; comqcount = 0; bultcount = 0;

        SharedPreferences notification_esv = this.
                context.getSharedPreferences("verifesv", Context.MODE_PRIVATE);
        SharedPreferences.Editor add_esvv = notification_esv.edit();
        dataSource = new FavDataSource(this);
        dataSource.open();
        // ---------------- PRICE ALERTS ----------------
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Selects only armed favourites. Columns 1, 2 and 3 are read by position as society id,
        // minimum and maximum.
        String query = "SELECT * FROM user_favorite WHERE alerte='OUI'";
        final Cursor cursor = dataSource.QueryData(query);
        // Sends one request per armed row. The three strings are final so that the callback, which
        // runs after the cursor is closed, can use them.
        if (cursor.moveToFirst()) {
            do {
                final String les_ids = cursor.getString(1);
                final String val_min = cursor.getString(2);
                final String val_max = cursor.getString(3);
                //Connection volley
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", les_ids);
                CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST,
                        Config.URL_FAVORITE, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onResponse(JSONObject response) {
                                // The response carries the current price of each requested society
                                // in the "user_favorite" array.
                                try {
                                    final JSONArray cours = response
                                            .getJSONArray("user_favorite");
                                    //fetch json data
                                    for (int i = 0; i < cours.length(); i++) {
                                        JSONObject user_favorite = cours.getJSONObject(i);
                                        String valcode = user_favorite.getString("code");
                                        String showIt = user_favorite.getString("cours");

                                        // Price, min and max are compared as decimal numbers. An
                                        // empty one throws NumberFormatException, which the catch
                                        // below takes: that favourite raises no alert.
                                        double getCours = Double.valueOf(showIt);
                                        double lemin = Double.valueOf(val_min);
                                        double lemax = Double.valueOf(val_max);
                                        Intent is = new Intent(getApplicationContext(), MainActivity.class);
                                        is.putExtra(MENUFRAGMENT, "favorite");
                                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, is, 0);

                                        Notification.Builder builder = null;

                                        String title = "";

                                        String favAlerte = getResources().getString(R.string.favAlerte);
                                        String favAct = getResources().getString(R.string.favAct);
                                        String favHaut = getResources().getString(R.string.favHaut);
                                        String favBas = getResources().getString(R.string.favBas);
                                        //notify
                                        if (getCours < lemin) {
                                            builder = new Notification.Builder(getApplicationContext());
                                            builder.setAutoCancel(true);
                                            title = favAlerte;
                                            builder.setTicker(title);
                                            builder.setContentTitle(title);
                                            builder.setContentText(favAct + " " + valcode + " " + favBas + " " + showIt);
                                            builder.setSmallIcon(R.drawable.logonotif);
                                            builder.setContentIntent(contentIntent);
                                            builder.setOngoing(true);
                                            builder.build();
                                            myNotication = builder.getNotification();
                                            myNotication.defaults |= Notification.DEFAULT_SOUND;
                                            myNotication.defaults |= Notification.DEFAULT_VIBRATE;
                                            myNotication.defaults |= Notification.DEFAULT_LIGHTS;
                                            // Every price alert uses the fixed id 11, so a new
                                            // alert replaces the previous one instead of adding a
                                            // second.
                                            manager.notify(11, myNotication);
                                            // Disarms the favourite so the next passes no longer
                                            // select it. An armed favourite inside its range stays
                                            // armed and is checked again.
                                            dataSource.ExeSQLData("UPDATE user_favorite SET alerte='NON' WHERE id_society=" + les_ids);
                                        } else if (getCours > lemax) {
                                            builder = new Notification.Builder(getApplicationContext());
                                            builder.setAutoCancel(true);
                                            title = favAlerte;
                                            builder.setTicker(title);
                                            builder.setContentTitle(title);
                                            builder.setContentText(favAct + " " + valcode + " " + favHaut + " " + showIt);
                                            builder.setSmallIcon(R.drawable.logonotif);
                                            builder.setContentIntent(contentIntent);
                                            builder.setOngoing(true);
                                             builder.build();
                                            myNotication = builder.getNotification();
                                            myNotication.defaults |= Notification.DEFAULT_SOUND;
                                            myNotication.defaults |= Notification.DEFAULT_VIBRATE;
                                            myNotication.defaults |= Notification.DEFAULT_LIGHTS;
                                            manager.notify(11, myNotication);
                                            dataSource.ExeSQLData("UPDATE user_favorite SET alerte='NON' WHERE id_society=" + les_ids);
                                        }
                                        // Counts every returned entry, including those that raised
                                        // no alert.
                                        all_notifs++;
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                // Adding request to volley request queue
                AppController.getInstance().addToRequestQueue(jsonObjectRequest);
            } while (cursor.moveToNext());
        }
        // The cursor can close right after the loop because the callbacks use only the captured
        // strings.
        cursor.close();

        //  -------------NEWS NOTIFICATIONS -----------------------
        String defautdate = "aucune date";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // When "MyPrefsDate" was never saved, the literal fallback string is sent as notifDate.
        final String news_date = prefs.getString("MyPrefsDate", defautdate);
        SharedPreferences notification_news = PreferenceManager.getDefaultSharedPreferences(this.context);
        // News notifications are off unless the "notif_news" preference has been set to true.
        Boolean getNewsNotifs = notification_news.getBoolean("notif_news", false);

        if(getNewsNotifs){
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate",news_date);
            newsSource = new NewsDataSource(this.context);
            newsSource.open();
            // The stored count is zeroed before the request, so a failed request leaves 0 for this
            // pass's badge.
            newscount = 0;
            editornews.putInt( "lesnews", newscount );
            editornews.commit();
            CustomRequest JsonObjectRequest = new CustomRequest(
                    Request.Method.POST, Config.URL_ALERTES_BVNEWS ,params,
                    new Response.Listener<JSONObject>() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onResponse(JSONObject response) {
                    try {
                            final JSONArray brvmnews = response.getJSONArray("brvmnews");
                            // For each news item not yet in user_news, this posts a notification
                            // that opens the news screen with the item's fields as extras.
                            for(int i=0; i<brvmnews.length(); i++){

                                /*SQL CHECK IF NOTIFS  EXISTS  */
                                JSONObject add_news = brvmnews.getJSONObject(i);
                                // The current time becomes the intent's data Uri. That makes each
                                // intent differ under Intent.filterEquals, so
                                // PendingIntent.getActivity creates a new entry with these extras
                                // instead of returning an earlier one with the same request code.
                                long uniquid_time = Calendar.getInstance().getTimeInMillis();
                                String id = add_news.getString("id_News");
                                String title = add_news.getString("titre");
                                String titre_En = add_news.getString("titre_en");
                                String logo = add_news.getString("image_url");
                                String detail  = add_news.getString("contenu");
                                String cat = add_news.getString ("news_type");
                                String date= add_news.getString("date_ad");
                                Spanned spnotifmsg = Html.fromHtml(title);
                                int request_id = Integer.parseInt(id);
                                String query = "SELECT * FROM user_news WHERE id_news="+id ;
                                final Cursor cursor = newsSource.QueryData(query);
                                // An empty result means the id is not stored locally. Nothing here
                                // inserts into user_news, so the same item is notified on each
                                // pass until its id appears in that table.
                                if(cursor.getCount() == 0){
                                    long timeforme = System.currentTimeMillis();
                                    // The count is committed after every new item, so the badge
                                    // task sees progress even if a later item throws.
                                    newscount++;
                                    Intent is = new Intent( getApplicationContext(), MainActivity.class);
                                    is.putExtra(MENUFRAGMENT,"lesnews");
                                    is.putExtra("id", id);
                                    is.putExtra("titre",title);
                                    is.putExtra("le_titre_en",titre_En);
                                    is.putExtra(Config.TAG_PIC,logo);
                                    is.putExtra("ledetail",detail);
                                    is.putExtra("categorie",cat);
                                    is.putExtra("date",date);
                                    is.setData(Uri.parse("content://" + uniquid_time));

                                    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, is, 0);
                                    Notification.Builder builder = new Notification.Builder(getApplicationContext());
                                    builder.setAutoCancel(true);
                                    String notifTitle = getResources().getString(R.string.esvNews);
                                    builder.setTicker(notifTitle);
                                    builder.setContentTitle(notifTitle);
                                    // Renders the HTML title so tags do not appear in the
                                    // notification text.
                                    builder.setContentText(spnotifmsg);
                                    builder.setSmallIcon(R.drawable.logonotif);
                                    builder.setContentIntent(contentIntent);
                                    builder.setOngoing(true);
                                    builder.build();
                                    newsNotifs = builder.getNotification();
                                    newsNotifs.defaults |= Notification.DEFAULT_SOUND;
                                    newsNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                    newsNotifs.defaults |= Notification.DEFAULT_LIGHTS;
                                    // Uses the news id as the notification id. A repeated id
                                    // replaces its own notification, while other ids add new ones.
                                    manager.notify(request_id, newsNotifs);
                                    editornews.putInt("lesnews",newscount);
                                    editornews.commit();
                                }
                                cursor.close();


                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(JsonObjectRequest);

        }


        // --------------------------------  COMQ NOTIFICATIONS  --------------------------------
        SharedPreferences Importance_com = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Communiqué notifications are off unless "notif_comq" is true.
        boolean notify_comq = Importance_com.getBoolean("notif_comq", false);
        if(notify_comq){
            //enable comq
            String defautdate1 = "aucune date";
            SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(this.context);
            final String comq_date = prefs1.getString("ComqPrefsDate", defautdate1);
            //open docs
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();
            //fetch
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            // Communiqués and bulletins use the same endpoint and differ only by "ltype".
            params.put("ltype", "comq");
            params.put("notifDate", comq_date);

            comqcount = 0;
            editorcomq.putInt("lescomq",comqcount);
            editorcomq.commit();
            CustomRequest jsoncomq = new CustomRequest(Request.Method.POST, Config.URL_ALERTES_COMQ, params,
                    new Response.Listener<JSONObject>() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onResponse(JSONObject response) {
                    try {
                        final JSONArray docs = response.getJSONArray("docs");
                        for (int i=0; i<docs.length(); i++){
                            JSONObject add_docs = docs.getJSONObject(i);

                            String id = add_docs.getString("id");
                            String name = add_docs.getString("name");
                            String link = add_docs.getString("link");
                            Spanned spname = Html.fromHtml(name);
                            long uniquid_time2 = Calendar.getInstance().getTimeInMillis();
                            int request_id2 = Integer.parseInt(id);
                            // The type filter keeps communiqué and bulletin rows apart inside the
                            // shared user_docs table.
                            String query = "SELECT * FROM user_docs WHERE type='comq' AND id_doc="+id ;
                            final Cursor cursor = docsSources.QueryData(query);
                            if(cursor.getCount() == 0){
                                comqcount++;
                                Intent is = new Intent( getApplicationContext(), MainActivity.class);
                                is.putExtra(MENUFRAGMENT,"communique");
                                is.putExtra("id", id );
                                is.putExtra("name", name);
                                is.putExtra("link",link);
                                is.setData(Uri.parse("content://" + uniquid_time2));

                                // Request code 1 is also used by the price, bulletin and ESV
                                // intents. The distinct data Uri is what keeps their
                                // PendingIntents separate.
                                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, is, 0);
                                Notification.Builder builder2 = new Notification.Builder(getApplicationContext());
                                builder2.setAutoCancel(true);
                                String title = getResources().getString(R.string.esvComq);
                                builder2.setTicker(title);
                                builder2.setContentTitle(title);
                                builder2.setContentText(spname);
                                builder2.setSmallIcon(R.drawable.logonotif);
                                builder2.setContentIntent(contentIntent);
                                builder2.setOngoing(true);
                                builder2.build();
                                comqNotifs = builder2.getNotification();
                                comqNotifs.defaults |= Notification.DEFAULT_SOUND;
                                comqNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                comqNotifs.defaults |= Notification.DEFAULT_LIGHTS;
                                // Document ids serve as notification ids with no tag. A
                                // communiqué, bulletin, news or ESV item sharing a numeric id
                                // replaces another's notification.
                                manager.notify(request_id2, comqNotifs);
                                editorcomq.putInt("lescomq",comqcount);
                                editorcomq.commit();
                            }
                            cursor.close();
                        }
                        // Reads the count back from the preference file to log what was committed.
                        Log.d("Bservice", "Service => Nbre de COMQ est =>"+context.getSharedPreferences(PREFS_COMQ, Context.MODE_PRIVATE).getInt("lescomq", 0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsoncomq);

        }

        // --------------------------------------  BULT NOTIFICATIONS ----------------------------------------------
        SharedPreferences Importance_bult =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Bulletin notifications are off unless "notif_bult" is true.
        boolean notify_bult = Importance_bult.getBoolean("notif_bult", false);
        if(notify_bult){
            String defautdate2 = "aucune date";
            SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this.context);
            // "BultPrefsDate" is read separately from the communiqué date, so each category can
            // have its own date.
            final String bult_date = prefs2.getString("BultPrefsDate", defautdate2);
            //open docs
            docsSources = new DocsDataSource(getApplicationContext());
            docsSources.open();
            //fetch
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("ltype", "bult");
            params.put("notifDate", bult_date);
            bultcount = 0 ;
            editorbult.putInt( "lesbult", bultcount );
            editorbult.commit();
            // Goes to the communiqué URL; only "ltype" = "bult" marks the request as a bulletin
            // request.
            CustomRequest jsonbult = new CustomRequest(Request.Method.POST,  Config.URL_ALERTES_COMQ, params,
                    new Response.Listener<JSONObject>() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onResponse(JSONObject response) {
                    try {
                        final JSONArray docs = response.getJSONArray("docs");
                        for (int i=0; i<docs.length(); i++){
                            JSONObject add_docs = docs.getJSONObject(i);

                            String id = add_docs.getString("id");
                            String name = add_docs.getString("name");
                            String link = add_docs.getString("link");

                            Spanned spname = Html.fromHtml(name);

                            long uniquid_time = Calendar.getInstance().getTimeInMillis();
                            int request_id = Integer.parseInt(id);
                            // Filters on type 'bult' so a communiqué with the same id does not
                            // mark a bulletin as seen.
                            String query = "SELECT * FROM user_docs WHERE type='bult' AND id_doc="+id ;
                            final Cursor cursor = docsSources.QueryData(query);
                            if(cursor.getCount() == 0){

                                bultcount++;
                                Intent is = new Intent( getApplicationContext(), MainActivity.class);
                                is.putExtra(MENUFRAGMENT,"buletin");
                                is.putExtra("id", id );
                                is.putExtra("name", name);
                                is.putExtra("link",link);
                                is.setData(Uri.parse("content://" + uniquid_time));
                                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, is, 0);
                                Notification.Builder builder3 = new Notification.Builder(getApplicationContext());
                                builder3.setAutoCancel(true);
                                String title = getResources().getString(R.string.esvBulet);
                                builder3.setTicker(title);
                                builder3.setContentTitle(title);
                                builder3.setContentText(spname);
                                builder3.setSmallIcon(R.drawable.logonotif);
                                builder3.setContentIntent(contentIntent);
                                builder3.setOngoing(true);
                                builder3.build();
                                bultNotifs = builder3.getNotification();
                                bultNotifs.defaults |= Notification.DEFAULT_SOUND;
                                bultNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                bultNotifs.defaults |= Notification.DEFAULT_LIGHTS;
                                // The bulletin id becomes the notification id, just as for
                                // communiqués.
                                manager.notify(request_id, bultNotifs);
                                editorbult.putInt( "lesbult", bultcount );
                                editorbult.commit();
                            }
                            cursor.close();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsonbult);

        }

        // ---------------- ESV NOTIFICATIONS ----------------
        SharedPreferences update_share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // ESV notifications are off unless "notif_esvv" is true.
        final boolean notify_esv = update_share.getBoolean("notif_esvv", false);
        if(notify_esv){
            String defautdate3 = "aucune date";
            SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(this.context);
            // When "EsvPrefsDate" is absent, the same literal fallback string as in the other
            // sections is sent.
            final String esvv_date = prefs3.getString("EsvPrefsDate", defautdate3);
            //open esv
            esvSources = new EsvDataSource(getApplicationContext());
            esvSources.open();
            //fetch
            Map<String, String> params = new HashMap<String, String>();
            params.put("lang", "fr");
            params.put("notifDate", esvv_date);
            esvcount =0;
            editoresv.putInt( "lesv", esvcount );
            editoresv.commit();
            CustomRequest jsonesv = new CustomRequest(Request.Method.POST, Config.URL_ESV_NOTIFS, params,
                    new Response.Listener<JSONObject>() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onResponse(JSONObject response) {
                    try {
                        final JSONArray editesv = response.getJSONArray("esv");
                        for (int i=0; i<editesv.length(); i++){
                            JSONObject eleValue = editesv.getJSONObject(i);
                            String id = eleValue.getString("id");
                            String esvType = eleValue.getString("esvType");
                            String biglogo = eleValue.getString("biglogo");
                            String esvTitle = eleValue.getString("esvtitle");
                            String socName = eleValue.getString("socname");


                            String socDate = eleValue.getString("date");
                            // formatDate returns null when parsing fails, and string concatenation
                            // then writes "null" into the detail text.
                            socDate = formatDate(socDate);

                            String pdfUrl = eleValue.getString("pdfurl");
                            String lePdf = eleValue.getString("lepdf");
                            String ledetails = eleValue.getString("modalite");
                            String datpay = eleValue.getString("dat_pay");
                            datpay = formatDate(datpay);
                            String dmontant = eleValue.getString("montant");
                            String dparite = eleValue.getString("parite");
                            String dateclose = eleValue.getString("dat_close");
                            dateclose = formatDate(dateclose);
                            String mthTeorik = eleValue.getString("valeur_theoric");


                            // These Spanned values lose their styling when concatenated into
                            // Strings below; only their text is kept.
                            Spanned detailled = Html.fromHtml(ledetails);
                            Spanned pariti = Html.fromHtml(dparite);
                            Spanned vmethic = Html.fromHtml(mthTeorik);
                            Spanned modaliti = Html.fromHtml(esvTitle);

                            // The numeric type picks one of nine text templates. Types 2 and 9
                            // give the same text, and so do types 4 and 5.
                            int gettype = Integer.parseInt(esvType);
                            int request_id = Integer.parseInt(id);

                            // Example: type 2, a formatted payment date D and montant "350" give
                            // "le D, 350 FCFA par coupon net". Type 3 with parité "1/2" gives "le
                            // D, pour une parité de 1/2".
                            switch (gettype){
                                case 1:
                                    alldetails = "(Résultat "+detailled+") le "+datpay+", "+dmontant+" FCFA par action";
                                    break;
                                case 2:
                                    alldetails = "le "+datpay+", "+dmontant+" FCFA par coupon net";
                                    break;
                                case 3:
                                    alldetails = "le "+datpay+", pour une parité de "+pariti;
                                    break;
                                case 4:
                                    alldetails = "("+detailled+"), parité de "+pariti
                                            +", fermeture des registres le "+dateclose;
                                    break;
                                case 5:
                                    alldetails = "("+detailled+"), parité de "+pariti
                                            +", fermeture des registres le "+dateclose;
                                    break;
                                case 6:
                                    alldetails = "("+detailled+"), parité d'échange "+pariti
                                            +", fermeture des registres le "+dateclose;
                                    break;
                                case 7:
                                    alldetails = "le "+datpay+", pour une parité de "+pariti+", valeur théorique "+vmethic;
                                    break;
                                case 8:
                                    alldetails = "le "+datpay+", "+vmethic;
                                    break;
                                case 9:
                                    alldetails = "le "+datpay+", "+dmontant+" FCFA par coupon net";
                                    break;
                            }
                            long xx = Calendar.getInstance().getTimeInMillis();
                            // Only rows of type 'esv' with this id count as already seen.
                            String query = "SELECT * FROM user_esvs WHERE type='esv' AND id_doc=" + id;
                            final Cursor cursor = esvSources.QueryData(query);
                            if (cursor.getCount() == 0) {

                                // Both counters rise together. Only esvcount is stored for the
                                // badge.
                                esvcount++;bcount++;
                                Intent esvintent = new Intent(getApplicationContext(), MainActivity.class);
                                esvintent.putExtra(MENUFRAGMENT, "esvalue");
                                esvintent.putExtra("id", id);
                                esvintent.putExtra("biglogo", biglogo);
                                esvintent.putExtra("socname", socName);
                                esvintent.putExtra("date", socDate);
                                esvintent.putExtra("esvtitle", esvTitle);
                                esvintent.putExtra("pdfurl", pdfUrl);
                                esvintent.putExtra("lepdf", lePdf);
                                esvintent.putExtra("details", alldetails);
                                // A fresh time value makes this intent distinct, so its extras are
                                // not merged into an earlier PendingIntent with request code 1.
                                esvintent.setData(Uri.parse("content://" + xx));

                                PendingIntent contentIntentesv = PendingIntent.getActivity(getApplicationContext(), 1, esvintent, 0);
                                Notification.Builder builder2 = new Notification.Builder(getApplicationContext());
                                builder2.setAutoCancel(true);
                                String title = getResources().getString(R.string.esvAlerte);
                                builder2.setTicker(title);
                                builder2.setContentTitle(title);
                                // The content text joins the company name, the rendered title, the
                                // chosen template text, then "n°:" and the type number.
                                builder2.setContentText(socName + " - " + modaliti + " " + alldetails + "n°:" + gettype);
                                builder2.setSmallIcon(R.drawable.logonotif);
                                builder2.setContentIntent(contentIntentesv);
                                builder2.setOngoing(true);
                                builder2.build();
                                esvNotifs = builder2.getNotification();


                                esvNotifs.defaults |= Notification.DEFAULT_SOUND;
                                esvNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                esvNotifs.defaults |= Notification.DEFAULT_LIGHTS;
                                manager.notify(request_id, esvNotifs);

                                // Commits after each new ESV item so the badge task reads the
                                // running count.
                                editoresv.putInt("lesv", esvcount);
                                editoresv.commit();
                                Log.d("Bservice", "Service => Nbre de ESV IN est =>"+esvcount);
                            }
                            cursor.close();


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsonesv);

        }

            // Sum up the stored counters and update the launcher badge
            Timer timer2 = new Timer();
            // Runs once, 2000 ms after scheduling, on a new Timer thread created each pass.
            // Example: news 2, communiqués 0, ESV 1 and bulletins 3 give 6, stored as leBigVal and
            // shown on the badge. A total of 0 removes the badge. The ShortcutBadger result is
            // only logged.
            TimerTask task2 = new TimerTask() {
                @Override
                public void run() {
                    Log.d("Bservice","Service : J'attend ");
                    SharedPreferences prfsbult = getSharedPreferences(PREFS_BULT, Context.MODE_PRIVATE);
                    SharedPreferences prfsesv = getSharedPreferences(PREFS_ESV, Context.MODE_PRIVATE);
                    SharedPreferences prfsnews = getSharedPreferences(PREFS_NEWS, Context.MODE_PRIVATE);
                    SharedPreferences prfscomq = getSharedPreferences(PREFS_COMQ, Context.MODE_PRIVATE);
                    int byezeco = prfsnews.getInt("lesnews", 0);
                    int byezecom = prfscomq.getInt("lescomq", 0);
                    int byezesv = prfsesv.getInt("lesv", 0);
                    int byezebu = prfsbult.getInt("lesbult", 0);
                    int x = byezesv + byezeco + byezecom + byezebu ;
                    SharedPreferences prfs = context.getSharedPreferences(PREFS_MAINVAL, Context.MODE_PRIVATE);
                    SharedPreferences.Editor add_valu = prfs.edit();
                    add_valu.putInt("leBigVal", x);
                    add_valu.commit();

                    Log.d("Bservice", "Service => Nbre de notification est =>" + x);

                    if(x > 0){
                        boolean noteBdg = ShortcutBadger.applyCount(BrvmService.this, x);
                        Log.e("Bservice", "Service => Badge appliqué avec " + noteBdg);

                    }else {
                        boolean noteBdgzero = ShortcutBadger.removeCount(BrvmService.this);
                        Log.e("Bservice", "Service => Badge remis a zero  avec " + noteBdgzero);
                    }

                }
            };
            // A one-shot schedule with no period, so this timer runs the task a single time.
            timer2.schedule(task2, 2000 );

    }

    /**
     * Parses the text with the first pattern and formats the Date with the second. Any parse
     * failure, including a null argument, is caught and printed, and the method returns null. New
     * formatter instances are created on each call, so none is shared between the threads that
     * call it.
     */
    public String formatDate(String date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-mm-dd");
        Date testDate = null;
        try {
            testDate = formatter.parse(date);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter4 = new SimpleDateFormat("dd/mm/yyyy");
        String newFormat = null;
        if (testDate != null) {
            newFormat = formatter4.format(testDate);
        }
        return newFormat;
    }


}

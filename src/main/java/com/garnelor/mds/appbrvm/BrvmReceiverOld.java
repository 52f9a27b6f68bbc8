/*
 * On each broadcast it checks favourites whose alert is on against prices fetched from the server.
 * Depending on three preferences, it also fetches the latest news item and the latest document of
 * two types, posting a notification for each one not seen before. Each favourite whose alerte is
 * 'OUI' sends its own POST. A price strictly outside the stored bounds posts notification 11 and
 * sets alerte to 'NON', so that favourite fires once. News and the two document kinds send one
 * request each and record notified ids in their local tables. onReceive returns once the requests
 * are queued, and the listeners later use the manager and data sources held in fields.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrvmReceiverOld extends BroadcastReceiver{

    //Variables poutr la gestions des notification
    Notification myNotication;
    Notification newsNotifs;
    Notification comqNotifs;
    Notification bultNotifs;
    /**
     * Fields rather than locals, because the response listeners run after onReceive has returned.
     */
    NotificationManager manager;
    private FavDataSource dataSource;
    private NewsDataSource newsSource;
    /**
     * Shared by the comq and bult branches: when both are enabled, the second assignment replaces
     * the first, and both listeners then read that second source.
     */
    private DocsDataSource docsSources;

    @Override
    public void onReceive(final Context context, Intent intent) {

        //Ouverture de la base
        dataSource = new FavDataSource(context);
        dataSource.open();

        //initialisation du manager de notification
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //verification des alertes des titres favoris
        Cursor tList = dataSource.QueryData("SELECT * FROM user_favorite WHERE alerte='OUI'");

        if(tList.moveToFirst()){
            do{
                // Final so that the anonymous listener below can use this row's id and bounds
                // after the cursor has moved on.
                final String id = tList.getString(1);
                final String mini = tList.getString(2);
                final String maxi = tList.getString(3);
                String alrt = tList.getString(4);

                Map<String, String> prams = new HashMap<String, String>();
                // Each favourite gets its own request, keyed by "sid".
                prams.put("sid", id);

                CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, Config.URL_FAVORITE, prams, new Response.Listener<JSONObject>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onResponse(JSONObject response) {

                        JSONArray members;
                        try{
                            // Every element of "user_favorite" in the response is compared against
                            // this one favourite's stored bounds.
                            members = response.getJSONArray("user_favorite");

                            for (int i=0;i<members.length();i++){
                                JSONObject my_user_favorite = members.getJSONObject(i);
                                String code = my_user_favorite.getString("code");
                                // Price and bounds are compared as decimal numbers. Any other
                                // text throws NumberFormatException, which the catch below takes:
                                // that favourite raises no alert.
                                double cours = Double.valueOf(my_user_favorite.getString("cours"));

                                double Mini = Double.valueOf(mini);
                                double Maxi = Double.valueOf(maxi);

                                // Both comparisons are strict. With minimum 100 and maximum 120, a
                                // price of 95 posts the fall alert, 125 posts the rise alert, and
                                // 100, 110 or 120 post nothing.
                                if(cours < Mini){

                                    Intent myIntent = new Intent(context, MainActivity.class);
                                    myIntent.putExtra("menuFragment", true); //Optional parameters
                                    // PendingIntent identity ignores extras. The favorite alerts
                                    // share request code 1; news and documents use their own
                                    // notification id as request code, so they keep their extras.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, myIntent, 0);

                                    Notification.Builder builder = new Notification.Builder(context);

                                    // Ongoing and not auto-cancelled: the user can neither swipe
                                    // it away nor remove it by tapping it.
                                    builder.setAutoCancel(false);
                                    builder.setTicker("BRVM: Alerte favoris");
                                    builder.setContentTitle("BRVM: Alerte favoris");
                                    builder.setContentText("Le titre " + code + " est en baisse : "+ my_user_favorite.getString("cours"));
                                    builder.setSmallIcon(R.drawable.logonotif);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setOngoing(true);

                                    builder.build();

                                    // The default flags added below give the notification the
                                    // system sound, vibration and lights.
                                    myNotication = builder.getNotification();
                                    myNotication.defaults |= Notification.DEFAULT_SOUND;
                                    myNotication.defaults |= Notification.DEFAULT_VIBRATE;
                                    myNotication.defaults |= Notification.DEFAULT_LIGHTS;

                                    // Every favourite alert uses id 11, so a later alert replaces
                                    // the one being shown.
                                    manager.notify(11, myNotication);

                                    // Turning the alert off keeps later broadcasts from querying
                                    // this favourite again.
                                    dataSource.ExeSQLData("UPDATE user_favorite SET alerte='NON' WHERE id_society=" + id);



                                }else {

                                    // Checked only when the price is not below the minimum, so a
                                    // single element never raises both alerts.
                                    if(cours > Maxi){

                                        Intent myIntent = new Intent(context, MainActivity.class);
                                        myIntent.putExtra("menuFragment", true); //Optional parameters
                                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, myIntent, 0);

                                        Notification.Builder builder = new Notification.Builder(context);

                                        builder.setAutoCancel(false);
                                        builder.setTicker("BRVM: Alerte favoris");
                                        builder.setContentTitle("BRVM: Alerte favoris");
                                        builder.setContentText("Le titre " + code + " est en hausse : "+ my_user_favorite.getString("cours"));
                                        builder.setSmallIcon(R.drawable.logonotif);
                                        builder.setContentIntent(pendingIntent);
                                        builder.setOngoing(true);

                                        builder.build();

                                        myNotication = builder.getNotification();
                                        myNotication.defaults |= Notification.DEFAULT_SOUND;
                                        myNotication.defaults |= Notification.DEFAULT_VIBRATE;
                                        myNotication.defaults |= Notification.DEFAULT_LIGHTS;

                                        manager.notify(11, myNotication);

                                        dataSource.ExeSQLData("UPDATE user_favorite SET alerte='NON' WHERE id_society=" + id);


                                    }

                                }
                            }


                        } catch (JSONException | NumberFormatException e) {
                            // A parse failure ends the loop for this response only; requests for
                            // other favourites are unaffected.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // Failures are ignored; since alerte stays 'OUI', the next broadcast sends
                    // this favourite's request again.
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                });
                AppController.getInstance().addToRequestQueue(jsonRequest);

            }while (tList.moveToNext());
        }
        // The listeners never read the cursor, so it can be closed as soon as every request is
        // queued.
        tList.close();

        //IS NEWS ///////////////////////////////////////////////////////////////////////////////////
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so news alerts stay off until the preference is set.
        Boolean mynews = pref.getBoolean("notif_news", false);

        if(mynews){

            Map<String, String> prams = new HashMap<String, String>();
            // The language is always sent as "fr", whatever language the app is set to.
            prams.put("lang", "fr");

            newsSource = new NewsDataSource(context);
            newsSource.open();

            CustomRequest jsonRequest =
                    new CustomRequest(Request.Method.POST, Config.URL_AL_NEWS, prams, new Response.Listener<JSONObject>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onResponse(JSONObject response) {

                            JSONObject births = null;

                            try {

                                births = response;
                                // The response is a single object, not an array. A missing "id",
                                // "le_titre" or "le_titre_en" throws JSONException, and nothing is
                                // stored or notified.
                                String idnews = births.getString("id");
                                String titrenews = births.getString("le_titre");
                                String titrenews_en = births.getString("le_titre_en");

                                // sqlEscapeString quotes the id, so it is matched as a text
                                // literal.
                                Cursor tList = newsSource.QueryData("SELECT * FROM user_news WHERE id_news=" + DatabaseUtils.sqlEscapeString(idnews));

                                // No row means the id has not been notified yet. It is recorded
                                // before the notification so that the same id returned later is
                                // skipped.
                                if(tList.getCount() == 0){

                                    newsSource.createNews(idnews,titrenews, titrenews_en);

                                    Intent myIntent = new Intent(context, MainActivity.class);
                                    myIntent.putExtra("newsSection", true); //Optional parameters
                                    // The request code matches notification id 12, so this
                                    // PendingIntent stays separate from the favourite alerts'
                                    // intent with its different extra.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 12, myIntent, 0);

                                    Notification.Builder builder = new Notification.Builder(context);

                                    builder.setAutoCancel(false);
                                    builder.setTicker("BRVM: News Alerte");
                                    builder.setContentTitle("BRVM: News Alerte");
                                    // Only the French title is shown; the English title is just
                                    // stored with the id.
                                    builder.setContentText(titrenews);
                                    builder.setSmallIcon(R.drawable.logonotif);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setOngoing(true);

                                    builder.build();

                                    newsNotifs = builder.getNotification();
                                    newsNotifs.defaults |= Notification.DEFAULT_SOUND;
                                    newsNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                    newsNotifs.defaults |= Notification.DEFAULT_LIGHTS;

                                    // Id 12 replaces any news notification still shown.
                                    manager.notify(12, newsNotifs);

                                }
                                tList.close();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            AppController.getInstance().addToRequestQueue(jsonRequest);


        }

        //IS COM ////////////////////////////////////////////////////////////////////////////////////
        SharedPreferences prefComq = PreferenceManager.getDefaultSharedPreferences(context);
        // Off by default, like the news preference.
        final Boolean mycomq = prefComq.getBoolean("notif_comq", false);

        if(mycomq){

            docsSources = new DocsDataSource(context);
            docsSources.open();

            Map<String, String> prams = new HashMap<String, String>();
            prams.put("lang", "fr");
            // "ltype" selects the document kind; the bult branch sends the same request with
            // "bult".
            prams.put("ltype", "comq");

            CustomRequest jsonRequest =
                    new CustomRequest(Request.Method.POST, Config.URL_AL_DOCS, prams, new Response.Listener<JSONObject>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onResponse(JSONObject response) {

                            JSONObject births = null;

                            try {
                                births = response;
                                String idnews = births.getString("id");
                                String titre = births.getString("name");

                                // The type filter keeps comq and bult ids apart, so the same id
                                // under the other type does not count as seen.
                                Cursor tList = docsSources.QueryData("SELECT * FROM user_docs WHERE type='comq' AND id_doc=" + DatabaseUtils.sqlEscapeString(idnews));

                                if(tList.getCount() == 0){

                                    docsSources.createDocs(idnews, titre, "comq");

                                    Intent myIntent = new Intent(context, MainActivity.class);
                                    // Uses the same extra as the news alert, so tapping it opens
                                    // the same section.
                                    myIntent.putExtra("newsSection", true); //Optional parameters
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 13, myIntent, 0);

                                    Notification.Builder builder = new Notification.Builder(context);

                                    builder.setAutoCancel(false);
                                    builder.setTicker("BRVM: Release Alerte");
                                    builder.setContentTitle("BRVM: Release Alerte");
                                    builder.setContentText(titre);
                                    builder.setSmallIcon(R.drawable.logonotif);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setOngoing(true);

                                    builder.build();

                                    comqNotifs = builder.getNotification();
                                    comqNotifs.defaults |= Notification.DEFAULT_SOUND;
                                    comqNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                    comqNotifs.defaults |= Notification.DEFAULT_LIGHTS;

                                    // Id 13 is kept for this document kind, so it neither replaces
                                    // nor is replaced by the news or bult notifications.
                                    manager.notify(13, comqNotifs);

                                }
                                tList.close();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            AppController.getInstance().addToRequestQueue(jsonRequest);


        }

        //IS BULT ////////////////////////////////////////////////////////////////////////////////////
        SharedPreferences prefBult = PreferenceManager.getDefaultSharedPreferences(context);
        // Off by default, like the other two preferences.
        final Boolean mybult = prefBult.getBoolean("notif_bult", false);

        if(mybult){

            docsSources = new DocsDataSource(context);
            docsSources.open();

            Map<String, String> prams = new HashMap<String, String>();
            prams.put("lang", "fr");
            prams.put("ltype", "bult");

            CustomRequest jsonRequest =
                    new CustomRequest(Request.Method.POST, Config.URL_AL_DOCS, prams, new Response.Listener<JSONObject>() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onResponse(JSONObject response) {

                            JSONObject births = null;

                            try {

                                births = response;
                                String idnews = births.getString("id");
                                String titre = births.getString("name");

                                // Matches only ids already recorded with type 'bult'.
                                Cursor tList = docsSources.QueryData("SELECT * FROM user_docs WHERE type='bult' AND id_doc=" + DatabaseUtils.sqlEscapeString(idnews));

                                if(tList.getCount() == 0){

                                    docsSources.createDocs(idnews, titre, "bult");

                                    Intent myIntent = new Intent(context, MainActivity.class);
                                    myIntent.putExtra("newsSection", true); //Optional parameters
                                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 14, myIntent, 0);

                                    Notification.Builder builder = new Notification.Builder(context);

                                    builder.setAutoCancel(false);
                                    builder.setTicker("BRVM: Newsletter Alerte");
                                    builder.setContentTitle("BRVM: Newsletter Alerte");
                                    builder.setContentText(titre);
                                    builder.setSmallIcon(R.drawable.logonotif);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setOngoing(true);

                                    builder.build();

                                    bultNotifs = builder.getNotification();
                                    bultNotifs.defaults |= Notification.DEFAULT_SOUND;
                                    bultNotifs.defaults |= Notification.DEFAULT_VIBRATE;
                                    bultNotifs.defaults |= Notification.DEFAULT_LIGHTS;

                                    // Id 14 replaces any earlier bult notification still shown.
                                    manager.notify(14, bultNotifs);


                                }
                                tList.close();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                        // Ignored like the other error listeners; no id is recorded, so the next
                        // broadcast tries again.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            AppController.getInstance().addToRequestQueue(jsonRequest);


        }

    }
}

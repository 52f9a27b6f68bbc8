/*
 * Shows a list of news items fetched by POST from Config.URL_BVNEWS_NOTIFS and opens a detail
 * fragment when one is tapped. onCreate keeps the activity as context; onCreateView builds the
 * RecyclerView, its click handler and a progress dialog. Each onResume clears the list and calls
 * lesBvNews. When the notif_news preference is on, lesBvNews keeps only items whose id is not yet
 * in the local user_news table and falls back to getAllNews when none are new; otherwise it goes
 * straight to getAllNews. Both replies refill the shared array, notify the adapter and close the
 * dialog.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garnelor.mds.appbrvm.Interface.CustomItemClickListener;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BvNewsFragment extends Fragment {

    /**
     * Handed by reference to the adapter and read by the click handler, so it is only cleared and
     * refilled in place, never reassigned; every change is followed by notifyDataSetChanged.
     */
    private List<News_Item> array      = new ArrayList<News_Item>();
    private List<News_Item> notif_array      = new ArrayList<News_Item>();

    private RecyclerView        listView;
    private AdapterRecycleNews adapter;
    private ProgressDialog      dialog;
    /**
     * Set in onCreate from the host activity, before onCreateView reads preferences through it;
     * also used for the database, system services and toasts.
     */
    private Context context;
    private NewsDataSource newsSource;
    /**
     * Language code from the lang_list preference, "fr" when unset; read in onCreateView and sent
     * as the lang parameter by the requests started from onResume.
     */
    String lang;
    BottomNavigationViewEx bottomNavigationViewEx;
    NotificationManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bs) {

        View view = inflater.inflate(R.layout.fm_my_news_recycle, container, false);
        //recuperer la langue choise
        lang=PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");
        manager=(NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        listView = (RecyclerView) view.findViewById(R.id.list_new_item);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);

        // The listener gets the same array the adapter shows, so position indexes the tapped item.
        adapter = new AdapterRecycleNews(getActivity(),array,new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                News_Item news = array.get(position);

                String  id_news=news.getNewID();
                String  the_categorie=news.getCategorie();
                String  the_titre=news.getTitle();

                // The item's added date (`date_ad`). `the_url` below holds the image URL.
                String  the_date  =news.getDate_aj();
                String  le_detail=news.getContenu();
                String  the_url       =news.getImage();

                Date ladate = null;
                SimpleDateFormat dataAppr  = new SimpleDateFormat("yyyy-mm-dd");
                try {
                    ladate = dataAppr.parse(the_date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The stored date is reformatted for display. For example, "2017-03-05" is shown
                // as "05/03/2017". A date that does not parse is shown as given.
                String laDataFinal   = ladate != null ? new SimpleDateFormat("dd/mm/yyyy").format(ladate) : the_date;

                // The tapped item's fields go to DetailsNewsFragment under the keys id, categorie,
                // titre, date, ledetail and Config.TAG_PIC, with the date already reformatted.
                DetailsNewsFragment detailNews = new DetailsNewsFragment();
                Bundle b = new Bundle();
                b.putString("id",id_news);
                b.putString("categorie",the_categorie);
                b.putString("titre",the_titre);
                b.putString("date",laDataFinal);
                b.putString("ledetail",le_detail);
                b.putString(Config.TAG_PIC,the_url);
                detailNews.setArguments(b);
                // Adding the replace to the back stack lets the back button return to this list,
                // which then runs onResume again and reloads.
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, detailNews)
                        .addToBackStack(null)
                        .commit();
            }
        });

        listView.setAdapter(adapter);

        // Shown until the first response or error, or until `onResume` finds no network.
        dialog = new ProgressDialog(getActivity());
        String message = getResources().getString(R.string.op_recharg);
        dialog.setMessage(message);
        dialog.show();
            return view;
    }
    /**
     * With notif_news on, notifDate comes from the MyPrefsDate preference ("aucune date" when
     * unset); otherwise the same fixed date as getAllNews is sent.
     */
    public void lesBvNews(final String lang) {

        Map<String, String> params = new HashMap<String, String>();
           if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_news", false)){

               String notifDate=PreferenceManager.getDefaultSharedPreferences(context).getString("MyPrefsDate", "aucune date");

               params.put("lang", lang);
               params.put("notifDate", notifDate);

        }else {
               params.put("lang", lang);
               params.put("notifDate", "2016-01-01 00:00:00");


          }
        CustomRequest bvNewsrReq = new CustomRequest(Request.Method.POST,Config.URL_BVNEWS_NOTIFS, params,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                // Clearing first makes each reply replace the list; with notif_news off the list
                // then stays empty until the getAllNews reply arrives.
                array.clear();
                JSONArray ess = null;
                try {
                      ess = response.getJSONArray("actus");
                      // The preference is read again at reply time, so its current value, not the
                      // one used for the request, picks the branch.
                      if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_news",false)) {

                          newsSource =new NewsDataSource(context);
                          newsSource.open();

                         // For example, if the reply holds ids 10, 11 and 12 and ids 10 and 12 are
                         // stored, only 11 is added. A missing key makes getString throw
                         // JSONException, which ends the loop and keeps the items added so far.
                         for(int i=0;i<ess.length();i++){
                          JSONObject actus = ess.getJSONObject(i);
                          String No=actus.getString("id_News");


                          // only keep news not yet stored locally
                          String QueryIsEnrg="SELECT * FROM user_news WHERE id_news="+DatabaseUtils.sqlEscapeString(No);
                          // DatabaseUtils.sqlEscapeString wraps the id in single quotes and
                          // doubles any quote inside it, so it reaches the query as one string
                          // literal.
                          Cursor curIsEnrg=newsSource.QueryData(QueryIsEnrg);


                          if(curIsEnrg.getCount()==0){

                              News_Item item = new News_Item();
                              item.setNewID(actus.getString("id_News"));
                              item.setImage(actus.getString("image_url"));
                              item.setCategorie(actus.getString("news_type"));
                              item.setTitle(actus.getString("titre"));
                              item.setContenu(actus.getString("contenu"));
                              item.setDate_aj(actus.getString("date_ad"));
                              array.add(item);

                          }
                          curIsEnrg.close();

                          }
                          newsSource.close();

                             // If every returned item is already stored the list would stay empty,
                             // so the full list is requested through getAllNews instead.
                             if(array.size()==0){
                                 getAllNews(lang);
                             }


                      }else{

                          getAllNews(lang);
                      }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both branches and after a parse failure; because hideDialog clears
                // the field, the later call from the getAllNews reply does nothing.
                adapter.notifyDataSetChanged();
                hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a Volley failure a toast is shown and the dialog closed; the list keeps what
                // it held, which after onResume is nothing.
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body with the charset named in the response headers and builds the
                // cache entry from them, then replaces its hard and soft lifetimes with Config.ttl
                // and Config.now. A bad charset or a body that is not a JSON object becomes a
                // ParseError, which Volley hands to the error listener.
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(json), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        AppController.getInstance().addToRequestQueue(bvNewsrReq);
    }

    /**
     * Requests with the fixed notifDate and shows every entry of actus, with no lookup in
     * user_news.
     */
    public void getAllNews(String lang) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", lang);
        //notif
        params.put("notifDate", "2016-01-01 00:00:00");


        CustomRequest bvNewsrReq = new CustomRequest(Request.Method.POST,Config.URL_BVNEWS_NOTIFS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                array.clear();
                JSONArray ess = null;
                try {
                    ess = response.getJSONArray("actus");
                    for(int i=0;i<ess.length();i++){
                        JSONObject actus = ess.getJSONObject(i);
                        News_Item item = new News_Item();
                        item.setNewID(actus.getString("id_News"));
                        item.setImage(actus.getString("image_url"));
                        item.setCategorie(actus.getString("news_type"));
                        item.setTitle(actus.getString("titre"));
                        item.setContenu(actus.getString("contenu"));
                        item.setDate_aj(actus.getString("date_ad"));
                        array.add(item);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            // Same decoding and cache lifetime override as in lesBvNews.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(json), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        AppController.getInstance().addToRequestQueue(bvNewsrReq);

    }

    /**
     * True only when an active network exists and reports itself connected; a null from
     * getActiveNetworkInfo gives false.
     */
    public boolean isConnected()
    {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        if(info != null && info.isConnected())
        {
            return true;
        }
        return false;
    }

    /**
     * Nulling the field after dismiss makes later calls from replies, errors, onResume or
     * onDestroy do nothing.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
            // Either branch fully expires the Volley cache entry stored under Config.URL_BVNEWS;
            // with no network the dialog is also closed here.
            if (isConnected()){
                AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_BVNEWS, true);
            }else{
                AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_BVNEWS, true);
                hideDialog();
            }

        // Volley delivers the reply on the main thread after this method returns, so the list
        // shows empty until the reply refills it.
        array.clear();
        lesBvNews(lang);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the fragment is destroyed.
        hideDialog();

    }


}

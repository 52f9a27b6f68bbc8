/*
 * Lists bulletin documents for the notification screen, showing only those not yet recorded
 * locally when bulletin notifications are on. lesBulletins posts to Config.URL_DOCS_NOTIFS with a
 * notifDate taken from preferences. Its callback looks up each returned id in the user_docs table
 * through DocsDataSource and keeps the unseen ones. When notifications are off, or no unseen
 * document remains, getAllDocs sends a second request with a fixed start date and shows its full
 * result instead. onResume starts this chain and clears the list until a reply lands.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinsNotifs extends Fragment{

    private TextView linker;
    private RecyclerView bul_list;
    private ProgressDialog dialog;
    private BultinAdapter bul_adapter;
    private Context context;
    String lang;
    NotificationManager manager;
    private List<ItemBultin> bul_array = new ArrayList<>();
    private DocsDataSource docsSources;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps the host activity as the Context for preferences, the database and connectivity;
        // it is null before onCreate.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fm_bulletins,container,false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        lang = prefs.getString("lang_list", "fr");

        bul_list = (RecyclerView) view.findViewById(R.id.bultin);
        // bul_array itself is handed to the adapter; both request callbacks clear and refill it
        // and then call notifyDataSetChanged.
        bul_adapter = new BultinAdapter(getActivity(), bul_array,"bult");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        bul_list.setLayoutManager(llm);
        bul_list.setAdapter(bul_adapter);

        dialog = new ProgressDialog(getActivity());
        String mdial = getResources().getString(R.string.op_recharg);
        dialog.setMessage(mdial);
        // The dialog shown here is dismissed in onResume through hideDialog.
        dialog.show();

        return view;
    }

    /**
     * The flag read here is notif_bult. When it is off, the server
     * is asked for documents from 2016-01-01 00:00:00.
     */
    public void lesBulletins(final String ltype, final String lang) {
        Map<String, String> params = new HashMap<String, String>();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean notif_bult = sharedPrefs.getBoolean("notif_bult", false);
        // With notifications on, the stored BultPrefsDate is sent as is, falling back to the text
        // "aucune date" when no date was ever saved.
        if(notif_bult){
            String Bprefs_date = PreferenceManager.getDefaultSharedPreferences(context).getString("BultPrefsDate", "aucune date");
            params.put("ltype", ltype);
            params.put("lang", lang);
            params.put("notifDate", Bprefs_date);
        }else{
            params.put("ltype", ltype);
            params.put("lang", lang);
            params.put("notifDate", "2016-01-01 00:00:00");
        }

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.URL_DOCS_NOTIFS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                bul_array.clear();
                JSONArray feedArray = null;
                try {
                    feedArray = response.getJSONArray("docs");
                    // The flag is read again rather than reused, so a change made while the
                    // request was in flight decides how the reply is treated.
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean notif_bult = sharedPrefs.getBoolean("notif_bult", false);
                    if(notif_bult) {
                        // A new DocsDataSource is created and opened for each reply and stored in
                        // the field, replacing any previous one.
                        docsSources = new DocsDataSource(context);
                        docsSources.open();
                        for (int i = 0; i < feedArray.length(); i++) {
                            JSONObject dataobj = feedArray.getJSONObject(i);
                            String did = dataobj.getString("id_bul");
                            // sqlEscapeString wraps the id in single quotes and doubles any quote
                            // inside it, so an id of 7 becomes id_doc='7'. SQLite applies the
                            // INTEGER column's numeric affinity to that text, so it still matches
                            // a stored 7.
                            String dquery = "SELECT * FROM " + BrvmSQLiteHelper.TABLE_DOCS + " WHERE type='bult' AND id_doc=" + DatabaseUtils.sqlEscapeString(did);
                            Cursor qD = docsSources.QueryData(dquery);
                            // only documents not yet stored locally are listed
                            if (qD.getCount() == 0) {
                                ItemBultin dtav = new ItemBultin();
                                dtav.setId(dataobj.getString("id_bul"));
                                dtav.setName(dataobj.getString("name"));
                                dtav.setLink(dataobj.getString("link"));
                                bul_array.add(dtav);
                            }
                        }
                        // When every returned document is already stored, the list would be empty,
                        // so the full set is fetched instead; that second reply replaces the list
                        // in its own callback.
                        if(bul_array.size() == 0){
                            getAllDocs(lang,"bult");
                        }
                    }else{
                        // With notifications off, this reply is discarded and a second request is
                        // made, so the list is filled only by getAllDocs.
                        getAllDocs(lang,"bult");
                    }
                } catch (JSONException e) {
                    // A JSON failure stops processing part way: rows added so far stay, and no
                    // fallback request is made.
                    e.printStackTrace();
                }
                // Runs after either path; when getAllDocs was started, this first redraw shows an
                // empty list until the second reply arrives.
                bul_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, and the list stays empty as onResume left it.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes with the header charset and overrides the cache lifetimes with
                    // Config values; decode or JSON errors become a ParseError for the error
                    // listener, which does nothing.
                    String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString),entry);

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }

            }

            @Override
            protected void deliverResponse(JSONObject response) {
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
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Fetches every document of the given type from the fixed start date, without consulting the
     * local table, and replaces bul_array with all of them. It is reached only from the
     * lesBulletins callback, so at most one extra request follows each lesBulletins reply.
     */
    public void getAllDocs(final String lang, final String type){
        Map<String, String> params = new HashMap<String, String>();

        String defDate = "2016-01-01 00:00:00";
        params.put("ltype", type);
        params.put("lang", lang);
        params.put("notifDate",defDate);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.URL_DOCS_NOTIFS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing here drops whatever the first reply left, so the fallback list never
                // mixes with earlier rows.
                bul_array.clear();
                JSONArray feedArray = null;
                try {
                    feedArray = response.getJSONArray("docs");
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject dataobj = feedArray.getJSONObject(i);
                        ItemBultin dtav = new ItemBultin();
                        dtav.setId(dataobj.getString("id_bul"));
                        dtav.setName(dataobj.getString("name"));
                        dtav.setLink(dataobj.getString("link"));
                        bul_array.add(dtav);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bul_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Same parsing and cache-lifetime override as in lesBulletins.
                    String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString),entry);

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }

            }

            @Override
            protected void deliverResponse(JSONObject response) {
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
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * means no network.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onResume(){
        super.onResume();
        if(isConnected()){
            // The cache entry keyed by Config.URL_DOCS is fully expired when online and only
            // soft-expired offline, which still lets Volley serve a cached reply for that key.
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, true);
            hideDialog();
        }else{
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS,false);
            hideDialog();
        }
        // Only queues the request; the clear below runs before any reply, and the callbacks refill
        // the list later.
        lesBulletins("bult",lang);
        bul_array.clear();
        bul_adapter.notifyDataSetChanged();
        // Logs a fixed marker at error level each time the fragment resumes.
        Log.e("Bservice", "Service => Flash Buletin");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    public void hideDialog() {
        // Nulling the field makes repeat calls from onResume and onDestroy do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}

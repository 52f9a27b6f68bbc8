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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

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

/**
 * Lists ESV entries fetched from the server into a searchable RecyclerView. The list object is
 * shared with EsvAdapter, so it is cleared and refilled in place and the adapter is then notified.
 */
public class EsbFragmentNotifs extends Fragment {

    /**
     * EsvAdapter keeps this same list instance until a search filter publishes a different one.
     * Reassigning this field would cut the adapter off from later updates.
     */
    private List<EsvItems> itemList = new ArrayList<EsvItems>();
    private TextView linker;
    private SearchView esvsearch;
    private RecyclerView recyclerView;
    private EsvAdapter esv_adapter;
    private Context context;
    NotificationManager manager;
    String lang;
    private EsvDataSource docsSources;
    private ProgressDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView, isConnected and the response callbacks all read
        // preferences and services through this context.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View esbView = inflater.inflate(R.layout.fm_esb_recycle, container, false);

        //Initialize layout and cards variables
        SharedPreferences SharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "fr" when no language was ever chosen. It is read here because onResume,
        // which runs after this, passes it to lesESV.
        lang = SharedPreference.getString("lang_list", "fr");
        recyclerView = (RecyclerView) esbView.findViewById(R.id.esbRecycle);
        esvsearch = (SearchView) esbView.findViewById(R.id.esv_search);
        esv_adapter = new EsvAdapter(getActivity(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(esv_adapter);

        esvsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so SearchView does no default action
                // of its own.
                esv_adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke as well. Returning false leaves the default handling
                // in place.
                esv_adapter.getFilter().filter(newText);
                return false;
            }
        });

        // Shown while the view is built and dismissed in onResume through hideDialog, so it does
        // not wait for the request to finish.
        dialog = new ProgressDialog(getActivity());
        String cpencours = this.getResources().getString(R.string.op_recharg);
        //Retrieve Operation en cours ressource text
        dialog.setMessage(cpencours);
        dialog.show();
        return esbView;
    }

    //formater la date de l'esb
    public String formatDate(String lecours) {
        // parsing une date en String à date d'American format
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-mm-dd");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(lecours);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parsing la date en String à la date d'African format
        SimpleDateFormat postFormater = new SimpleDateFormat("dd/mm/yyyy");
        String newDateStr = dateObj != null ? postFormater.format(dateObj) : lecours;
        return newDateStr;
    }

    /*
    * Récuperer les dernieres esvs
    * Afficher selon la réponse du serveur
    * Si les notifications sont actives, n'ajouter que les esvs absentes de user_esvs
    * Sinon recupérer toutes les données, et passer la date comme 2016-01-01 00:00:00
    */
    public void lesESV(final String lang) {

        // Both branches send the language. Only the date differs: the stored notification date, or
        // a fixed early date so the server returns everything.
        Map<String, String> params2 = new HashMap<String, String>();
        SharedPreferences SharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (SharedPref.getBoolean("notif_esvv", false)) {

            // If no date was ever stored, the literal "aucune date" is sent as notifDate.
            String notifDate = PreferenceManager.getDefaultSharedPreferences(context).getString("EsvPrefsDate", "aucune date");
            params2.put("lang", lang);
            params2.put("notifDate", notifDate);
        } else {
            params2.put("lang", lang);
            params2.put("notifDate", "2016-01-01 00:00:00");
        }
        CustomRequest jsArrayRequest2 = new CustomRequest(Request.Method.POST, Config.URL_ESV_NOTIFS,
                params2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Runs on the main thread when Volley delivers the response. Clearing first means
                // a JSON failure below leaves an empty list, not stale rows.
                itemList.clear();
                try {
                    // Obtenir la chaine esv
                    JSONArray esvs = response.getJSONArray("esv");
                    // The preference is read again at delivery time, so it can differ from the
                    // value used to build the request.
                    SharedPreferences SharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    if (SharedPref.getBoolean("notif_esvv", false)) {
                        // s'il ni a pas d'erreur et parcourir les esv
                        docsSources = new EsvDataSource(context);
                        docsSources.open();
                        for (int i = 0; i < esvs.length(); i++) {
                            JSONObject obj = esvs.getJSONObject(i);
                            String esvobj = obj.getString("id");
                            // sqlEscapeString wraps the id in quotes and escapes it before it goes
                            // into the query text.
                            Cursor cursor = docsSources.QueryData("SELECT * FROM user_esvs WHERE type='esv' AND id_doc=" + DatabaseUtils.sqlEscapeString(esvobj));
                            // si id_doc n'est pas dans la base user_esvs ajout dans le adapter
                            if (cursor.getCount() == 0) {
                                //Lire la table a lindice i
                                EsvItems item = new EsvItems();
                                item.setId(obj.getString("id"));
                                item.setEsvID((obj.getString("esvType")));
                                item.setModalite((obj.getString("modalite")));
                                item.setPaydate((obj.getString("dat_pay")));
                                item.setMoney(obj.getString("montant"));
                                item.setParite(obj.getString("parite"));
                                item.setClosedate(obj.getString("dat_close"));
                                item.setTheoricval(obj.getString("valeur_theoric"));
                                item.setPdfname(obj.getString("lepdf"));
                                item.setPdflink(obj.getString("pdfurl"));
                                item.setDate(obj.getString("date"));
                                item.setSocname(obj.getString("socname"));
                                item.setBiglogourl(obj.getString("biglogo"));
                                item.setLogourl(obj.getString("logo"));
                                item.setEsvname(obj.getString("esvtitle"));
                                item.setLecode(obj.getString("code"));
                                itemList.add(item);
                            }
                            cursor.close();
                        }// end loop
                        docsSources.close();
                        // If every returned entry already has a user_esvs row, the full list is
                        // requested instead, so the screen is not left empty.
                        if (itemList.size() == 0) {
                            getAllDocs(lang);
                        }
                    } else {
                        getAllDocs(lang);
                    }
                } catch (JSONException e) {
                    // pas de données mysql
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the adapter always reflects the cleared or
                // refilled list.
                esv_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            // Errors change nothing here. The list stays as onResume left it, which is empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // In Volley, a cached entry past softTtl but within ttl is delivered first and
                    // then refreshed from the network.
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e1) {
                    return Response.error(new ParseError(e1));
                } catch (JSONException e2) {
                    return Response.error(new ParseError(e2));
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
        // Only queues the request. The list is filled later in onResponse.
        AppController.getInstance().addToRequestQueue(jsArrayRequest2);
    }

    /* Mettre à jour la liste avec toutes les esvs
        * en passant la date comme 2016-01-01 00:00:00
    */
    public void getAllDocs(String lang) {

        // Always sends the fixed early date, so the server's full ESV list replaces whatever
        // lesESV had shown.
        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", lang);
        params.put("notifDate", "2016-01-01 00:00:00");
        CustomRequest jsArrayRequest = new CustomRequest(Request.Method.POST, Config.URL_ESV_DOCS,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Same rule as in lesESV: clear first, so a parse failure shows an empty list.
                itemList.clear();
                try {
                    // Obtenir la chaine esv
                    JSONArray esvs = response.getJSONArray("esv");

                    // parcours tous les esv dans l'objet JSON
                    //Lire la table a lindice i
                    for (int i = 0; i < esvs.length(); i++) {
                        JSONObject obj = esvs.getJSONObject(i);
                        EsvItems item = new EsvItems();
                        item.setId(obj.getString("id"));
                        item.setEsvID((obj.getString("esvType")));
                        item.setModalite((obj.getString("modalite")));
                        item.setPaydate((obj.getString("dat_pay")));
                        item.setMoney(obj.getString("montant"));
                        item.setParite(obj.getString("parite"));
                        item.setClosedate(obj.getString("dat_close"));
                        item.setTheoricval(obj.getString("valeur_theoric"));
                        item.setPdfname(obj.getString("lepdf"));
                        item.setPdflink(obj.getString("pdfurl"));
                        item.setDate(obj.getString("date"));
                        item.setSocname(obj.getString("socname"));
                        item.setBiglogourl(obj.getString("biglogo"));
                        item.setLogourl(obj.getString("logo"));
                        item.setEsvname(obj.getString("esvtitle"));
                        item.setLecode(obj.getString("code"));
                        itemList.add(item);
                    }
                } catch (JSONException e) {
                    // pas de données mysql
                    e.printStackTrace();
                }
                esv_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e1) {
                    return Response.error(new ParseError(e1));
                } catch (JSONException e2) {
                    return Response.error(new ParseError(e2));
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
        AppController.getInstance().addToRequestQueue(jsArrayRequest);
    }

    /*
        cette fonction retourne true si une connexion réseau est active
    */
    public boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /*
        Invalider le cache et lire les données
        Dans tous les cas passer l'option pour permettre de lire les données dans le cache
    */
    @Override
    public void onResume() {
        super.onResume();
        // When online, the cached entries are fully expired. When offline, they are only
        // soft-expired, so Volley may still serve them from the cache.
        if (isConnected()) {
            // method to invalidate the cache
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_DOCS, true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_NOTIFS, true);
            hideDialog();
        } else {
            // method to invalidate the cache
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_DOCS, false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_NOTIFS, false);
            hideDialog();
        }
        // The request is asynchronous, so the clear and notify below run before its response
        // arrives. The screen empties first and is then filled by onResponse.
        lesESV(lang);
        itemList.clear();
        esv_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
    }
    /**
     * Nulling the field makes repeated calls from onResume and onDestroy harmless.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

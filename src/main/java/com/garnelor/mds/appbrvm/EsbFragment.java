/*
 * Lists ESV documents in a RecyclerView that has a search filter. onCreate stores the activity as
 * context. onCreateView reads the language preference (default "fr"), connects an EsvAdapter to
 * itemList and shows a progress dialog. Each onResume expires the cached ESV response (fully when
 * online, only softly when offline), closes the dialog and POSTs the language. The response then
 * rebuilds itemList from its "esv" array. The custom request replaces the cache lifetimes from the
 * headers with values from Config.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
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

public class EsbFragment extends Fragment {
    /**
     * Shared with the adapter, which reads it. It is cleared and refilled in place so the adapter
     * keeps the same list object.
     */
    private List<EsvItems> itemList = new ArrayList<>();
    private SearchView esvsearch;

    private RecyclerView recyclerView;	
    private Context context;
    private TextView linker;
    private EsvAdapter esv_adapter;
    private ProgressDialog dialog;

    NotificationManager manager;
    String lang;
    BottomNavigationViewEx bottomMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored at onCreate because onCreateView and isConnected both need a context, including
        // for the preference read.
        context=getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_esb_recycle,container, false);

        // Read once per view creation. onResume sends this value with every request, so a changed
        // preference takes effect the next time the view is built.
        lang= PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list","fr");

        bottomMenu = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);
        recyclerView = (RecyclerView) view.findViewById(R.id.esbRecycle);

        esvsearch=view.findViewById(R.id.esv_search);
        esv_adapter = new EsvAdapter(getActivity(), itemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(esv_adapter);
        esvsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                esv_adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                esv_adapter.getFilter().filter(query);
                return false;
            }
        });

        // onResume dismisses this before the request is queued, so it only covers the time until
        // the fragment first resumes.
        dialog=new ProgressDialog(getActivity());
        String val=getResources().getString(R.string.op_recharg);
        dialog.setMessage(val);
        dialog.show();

        return view;
    }

    /**
     * Returns the input unchanged when it cannot be parsed.
     */
    public String formatDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date dateObj = null;
        try {
            dateObj = inputFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/mm/yyyy");
        String formattedDate = dateObj != null ? outputFormat.format(dateObj) : date;
        return formattedDate;
    }

    public void lesESV(final String lang){

        // The POST body holds only the language.
        Map<String, String> params = new HashMap();
        params.put("lang", lang);
        CustomRequest jumlyAccueil=new CustomRequest(Request.Method.POST, Config.URL_ESV_DOCS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Clears first, so repeated resumes replace the items instead of adding
                        // them twice.
                        itemList.clear();
                        try {
                            // One try block covers the whole loop. If an element lacks a key, the
                            // loop stops: earlier items stay and later ones are dropped. For
                            // example, 5 items where the third has no "parite" show 2. If "esv"
                            // itself is missing, the list stays empty but is still notified.
                            JSONArray classors = response.getJSONArray("esv");

                            for (int i = 0; i < classors.length(); i++) {
                                JSONObject obj = classors.getJSONObject(i);
                                EsvItems cours = new EsvItems();
                                cours.setId(obj.getString("id"));
                                cours.setEsvID(obj.getString("esvType"));
                                cours.setModalite(obj.getString("modalite"));
                                cours.setPaydate(obj.getString("dat_pay"));
                                cours.setMoney(obj.getString("montant"));
                                cours.setParite(obj.getString("parite"));
                                cours.setClosedate(obj.getString("dat_close"));
                                cours.setTheoricval(obj.getString("valeur_theoric"));
                                cours.setPdfname(obj.getString("lepdf"));
                                cours.setPdflink(obj.getString("pdfurl"));
                                cours.setDate(obj.getString("date"));
                                cours.setSocname(obj.getString("socname"));
                                cours.setBiglogourl(obj.getString("biglogo"));
                                cours.setLogourl(obj.getString("logo"));
                                cours.setEsvname(obj.getString("esvtitle"));
                                cours.setLecode(obj.getString("code"));

                                itemList.add(cours);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        esv_adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes with the charset from the response headers. Volley uses ISO-8859-1
                    // when the headers give none.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

                    // parseCacheHeaders returns null when the headers forbid caching. In that case
                    // nothing is cached and the Config times are not applied.
                    if (cacheEntry != null) {
                        // Both expiry times come from Config instead of the server headers, so how
                        // long this response stays cached depends only on those constants.
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), cacheEntry);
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
        // Goes through the shared AppController queue. That is the same queue whose cache onResume
        // expires for this URL.
        AppController.getInstance().addToRequestQueue(jumlyAccueil);
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public boolean isConnected() {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            connected = true;
        }
        return connected;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (isConnected()) {
            // Full expiry when online makes the next request go to the network. Soft expiry when
            // offline lets Volley deliver the cached entry first while it still tries a refresh.
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_DOCS, true);
            hideDialog();
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_DOCS, false);
            hideDialog();
        }
        // The request is queued before the list is cleared below. The response listener clears the
        // list again before it adds items, so old and new items are not mixed.
        lesESV(lang);
        itemList.clear();
        esv_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the fragment is destroyed before onResume has dismissed it.
        hideDialog();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

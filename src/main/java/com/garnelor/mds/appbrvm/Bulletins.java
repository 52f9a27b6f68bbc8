/*
 * Shows a list of bulletin documents fetched from the server in a RecyclerView. onCreateView wires
 * the adapter to the shared bul_array list and shows a progress dialog. onResume expires the
 * cached reply, hides the dialog and calls lesBulletins. Its Volley callback refills bul_array
 * from the "docs" array and notifies the adapter. The language sent with the request comes from
 * the lang_list preference, defaulting to "fr".
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bulletins extends Fragment{

    private TextView linker;
    private RecyclerView bul_list;
    private ProgressDialog dialog;
    private BultinAdapter bul_adapter;
    private Context context;
    String lang;
    NotificationManager manager;
    private List<ItemBultin> bul_array = new ArrayList<>();
    BottomNavigationViewEx bottomMenu;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The host activity is kept as the Context for preferences and the connectivity service;
        // it stays null until onCreate runs.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fm_bulletins,container,false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        lang = prefs.getString("lang_list", "fr");
        bottomMenu = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);

        bul_list = (RecyclerView) view.findViewById(R.id.bultin);
        // The adapter is given bul_array itself, which the request callback clears and refills
        // before calling notifyDataSetChanged.
        bul_adapter = new BultinAdapter(getActivity(), bul_array,"bult");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        bul_list.setLayoutManager(llm);
        bul_list.setAdapter(bul_adapter);

        dialog = new ProgressDialog(getActivity());
        String mdial = getResources().getString(R.string.op_recharg);
        dialog.setMessage(mdial);
        dialog.show();

        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) getActivity();
        activity.runAlertes(2000);

        return view;
    }

    /**
     * Posts ltype and lang to Config.URL_DOCS and returns at once; the reply is handled later on
     * the main thread. The lang parameter shadows the field, so the caller's value is the one
     * sent.
     */
    public void lesBulletins(final String ltype, String lang) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ltype", ltype);
        params.put("lang", lang);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, Config.URL_DOCS, params, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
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
                    // A missing key or malformed entry stops the loop; items added before it stay
                    // in the list and are still shown below.
                    e.printStackTrace();
                }
                bul_adapter.notifyDataSetChanged();
            }
        }, new com.android.volley.Response.ErrorListener() {

            // Network and parse failures are ignored, so the list stays as onResume left it, which
            // is empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes the body with the charset from the response headers, then replaces
                    // the cache lifetimes with values from Config, so caching follows Config
                    // rather than the server's headers. Decode or JSON errors become a ParseError
                    // passed to the error listener.
                    String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return com.android.volley.Response.success(new JSONObject(jsonString),entry);

                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }

            }

            // These overrides only delegate to Volley's default behaviour.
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
            // Online, the cache entry keyed by Config.URL_DOCS is fully expired, so the next
            // matching request must go to the network. Offline it is only soft-expired, which
            // still lets Volley deliver the cached reply.
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, true);
            hideDialog();
        }else{
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS,false);
            hideDialog();
        }
        // The request is only queued here, so the clear right after runs before the reply arrives
        // and blanks stale rows until the callback refills them.
        lesBulletins("bult",lang);
        bul_array.clear();
        bul_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment if onResume never ran.
        hideDialog();
    }

    public void hideDialog() {
        // Setting dialog to null turns later calls into no-ops, since onResume and onDestroy may
        // both call this.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}

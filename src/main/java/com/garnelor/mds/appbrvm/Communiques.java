/*
 * Shows a list of documents of type comq, fetched by POST from Config.URL_DOCS with the ltype and
 * lang parameters. onCreateView builds the RecyclerView with a BultinAdapter over comq_array,
 * shows a progress dialog and calls runAlertes on the host, which must be a MainActivity for the
 * cast to succeed. Each onResume closes the dialog, expires the cached reply and starts lesComqs,
 * whose reply refills comq_array in place and notifies the adapter.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Communiques extends Fragment {
    private TextView  linker;
    private Context context;
    /**
     * Shared by reference with comq_adapter, so it is only cleared and refilled, each time
     * followed by notifyDataSetChanged.
     */
    private List<ItemBultin> comq_array = new ArrayList<>();
    private RecyclerView comq_list;
    private BultinAdapter comq_adapter;
    private ProgressDialog dialog;
    String lang;
    NotificationManager manager;
    BottomNavigationViewEx  bottomMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context =getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bs) {

        View view = inflater.inflate(R.layout.fm_bulletins, container, false);
        lang= PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");
        bottomMenu = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);
        // initialisation et connexion
        comq_list= (RecyclerView) view.findViewById(R.id.bultin);

        // The third argument, "comq", goes to the adapter as given and matches the type onResume
        // requests.
        comq_adapter=new BultinAdapter(getActivity(),comq_array,"comq");
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        comq_list.setLayoutManager(mLayoutManager);
        comq_list.setAdapter(comq_adapter);

        dialog = new ProgressDialog(getActivity());
        String message = getResources().getString(R.string.op_recharg);
        dialog.setMessage(message);
        dialog.show();

        ((MainActivity) getActivity()).runAlertes(2000);

        return view;
    }

    /**
     * Builds one ItemBultin per entry of the docs array from id_bul, name and link. A missing key
     * throws JSONException, which stops the loop and keeps the items added so far. Failures reach
     * an error listener that does nothing, so the list then stays empty.
     */
    public void lesComqs(String type,String lang) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("ltype", type);
        params.put("lang", lang);

        CustomRequest bultinReq = new CustomRequest(Request.Method.POST,Config.URL_DOCS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                comq_array.clear();
                JSONArray ress = null;
                try {
                    ress = response.getJSONArray("docs");
                    for (int i = 0; i < ress.length(); i++) {

                        JSONObject res = ress.getJSONObject(i);

                        ItemBultin item =new ItemBultin();

                            item.setId(res.getString("id_bul"));
                            item.setName(res.getString("name"));
                            item.setLink(res.getString("link"));
                            comq_array.add(item);

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                comq_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Decodes the body with the header charset, sets the cache entry's hard and soft
            // lifetimes to Config.ttl and Config.now, and turns decoding or JSON problems into a
            // ParseError.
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
        AppController.getInstance().addToRequestQueue(bultinReq);

    }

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

    @Override
    public void onResume() {
        super.onResume();

        // Both branches close the dialog, so it only shows between onCreateView and the first
        // onResume. Connected, the cached reply is fully expired and must be fetched again;
        // offline, it is only soft expired, so Volley may still deliver the cached copy while it
        // tries to refresh.
        if (isConnected()){
           hideDialog();
           AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, true);
        }else{
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, false);
            hideDialog();
        }

        // The request is queued before the clear, but Volley delivers its reply on the main thread
        // after onResume returns, so the clear only drops the old items and the reply then fills
        // the list.
        lesComqs("comq",lang);
        comq_array.clear();
        comq_adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the fragment is destroyed.
        hideDialog();
    }

    /**
     * Nulling the field after dismiss makes repeated calls from onResume and onDestroy do nothing.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

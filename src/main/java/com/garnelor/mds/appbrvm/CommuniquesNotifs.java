/*
 * Displays a list of documents of type "comq" fetched with POST requests to the docs-notifications
 * endpoint. onCreate keeps the Activity as context. onCreateView binds a RecyclerView to the
 * shared list comq_array and shows a progress dialog. onResume dismisses that dialog, invalidates
 * a cache entry and calls lesComqs. When the "notif_comq" preference is on, lesComqs sends the
 * saved date and keeps only the entries whose id is not yet in the local user_docs table, falling
 * back to getAllDocs when none are left; otherwise it calls getAllDocs straight away. Each
 * response handler clears and refills comq_array before notifying the adapter, so the screen shows
 * the most recently delivered response.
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

/**
 * Every method below reads context, which is only set in onCreate, so none of them may run before
 * the fragment is created.
 */
public class CommuniquesNotifs extends Fragment {

    private ProgressDialog dialog;
    private RecyclerView comq_list;
    private TextView linker;
    /**
     * Taken from getActivity() in onCreate and used for preferences, the local database and the
     * connectivity lookup.
     */
    private Context context;
    /**
     * The adapter is built with this same list, so handlers change it in place with clear and add
     * and never assign a new list.
     */
    private List<ItemBultin> comq_array = new ArrayList<>();
    private BultinAdapter comq_adapter;
    /**
     * Opened and closed within a single response in lesComqs, not kept open between callbacks.
     */
    private DocsDataSource docsSources;
    /**
     * Read from the "lang_list" preference in onCreateView, defaulting to "fr", and passed to
     * lesComqs by onResume.
     */
    String lang;
    NotificationManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads preferences through this context, so it must be set here first; the
        // fragment lifecycle calls onCreate before onCreateView.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_bulletins, container, false);

        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");
        manager =(NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
        comq_list = (RecyclerView) view.findViewById(R.id.bultin);
        // The adapter receives comq_array itself, so later clear or add calls followed by
        // notifyDataSetChanged refresh the list without rebinding.
        comq_adapter = new BultinAdapter(getActivity(), comq_array, "comq");
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        comq_list.setLayoutManager(layoutManager);
        comq_list.setAdapter(comq_adapter);

        dialog = new ProgressDialog(getActivity());
        String mm = getResources().getString(R.string.op_recharg);
        dialog.setMessage(mm);
        // No network response dismisses this dialog; only hideDialog does, called from onResume
        // and onDestroy.
        dialog.show();

        return view;
    }


    /**
     * Sends ltype under the "ltype" key and lang under "lang", plus a "notifDate" value; the lang
     * parameter hides the field of the same name.
     */
    public void lesComqs(String ltype, final String lang) {

        Map<String, String> params = new HashMap<>();
        // With notifications on, the stored "ComqPrefsDate" is sent, or the text "aucune date" if
        // nothing was ever saved; otherwise a fixed timestamp literal is sent instead.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notif_comq", false)) {

            String notifDat = PreferenceManager.getDefaultSharedPreferences(context).getString("ComqPrefsDate", "aucune date");

            params.put(Config.TAG_DOC, ltype);
            params.put(Config.TAG_LANG, lang);
            params.put(Config.TAG_NOTIF_SET, notifDat);
        } else {

            params.put(Config.TAG_DOC, ltype);
            params.put(Config.TAG_LANG, lang);
            params.put(Config.TAG_NOTIF_SET, "2016-01-01 00:00:00");
        }

        CustomRequest ObRequete = new CustomRequest(Request.Method.POST,
                Config.URL_DOCS_NOTIFS, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {

                // Cleared before parsing so items from an earlier response are not listed twice.
                comq_array.clear();
                try {
                    // If the "docs" key is missing, a JSONException skips to the catch block,
                    // which leaves whatever was added so far and still notifies the adapter.
                    JSONArray Data = response.getJSONArray(Config.TAG_BRVMCOMQ);

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

                    // The preference is checked again here, so toggling it between sending and
                    // receiving changes whether results are filtered.
                    if (sharedPrefs.getBoolean("notif_comq", false) == true) {

                        docsSources = new DocsDataSource(context);
                        docsSources.open();

                        for (int i = 0; i < Data.length(); i++) {
                            JSONObject com = Data.getJSONObject(i);
                            String id = com.getString(Config.TAG_DOC_ID);
                            // only keep communiques not yet stored locally
                            Cursor cursor = docsSources.QueryData("SELECT * FROM user_docs WHERE type='"+ "comq" +"'" + " AND " + "id_doc=" + DatabaseUtils.sqlEscapeString(id));

                            // Zero rows means the id is not yet stored for type 'comq'. For
                            // example, if the response holds ids A and B and only B is in
                            // user_docs, only A is added. The id is quoted with sqlEscapeString
                            // before it goes into the query.
                            if ((cursor.getCount() == 0) ) {
                                ItemBultin itB = new ItemBultin();
                                itB.setId(com.getString(Config.TAG_DOC_ID));
                                itB.setName(com.getString(Config.TAG_NAME2));
                                itB.setLink(com.getString(Config.TAG_DOC_LINK));
                                comq_array.add(itB);
                            }
                            // Closed inside the loop so the cursors opened for earlier items are
                            // not left open.
                            cursor.close();
                        }
                        docsSources.close();
                        // If every returned id is already stored, the list would stay empty, so
                        // the unfiltered list is requested instead; its handler clears comq_array
                        // again on arrival.
                        if(comq_array.size() == 0)
                            getAllDocs(lang, "comq");
                    } else {
                        getAllDocs(lang,"comq");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSONException too, so a partly filled list is still shown.
                comq_adapter.notifyDataSetChanged();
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

        // Queued on the application-wide queue; the response arrives asynchronously, after this
        // method has returned.
        AppController.getInstance().addToRequestQueue(ObRequete);

    }


    /**
     * Same request as lesComqs but always sends the fixed timestamp and adds every returned item
     * without checking the local table; lesComqs uses it as a fallback.
     */
    public void getAllDocs(String lang, String type){
        Map<String, String> params = new HashMap<>();

            params.put(Config.TAG_DOC, type);
            params.put(Config.TAG_LANG, lang);
            params.put(Config.TAG_NOTIF_SET, "2016-01-01 00:00:00");

        CustomRequest ObRequete = new CustomRequest(Request.Method.POST,
                Config.URL_DOCS_NOTIFS, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {

                comq_array.clear();
                try {
                    JSONArray Data = response.getJSONArray(Config.TAG_BRVMCOMQ);

                    // Each array element must hold id_bul, name and link; a missing field throws
                    // and stops the loop, keeping the items already added.
                    for (int i = 0; i < Data.length(); i++) {
                        JSONObject com = Data.getJSONObject(i);
                        ItemBultin itB = new ItemBultin();
                        itB.setId(com.getString(Config.TAG_DOC_ID));
                        itB.setName(com.getString(Config.TAG_NAME2));
                        itB.setLink(com.getString(Config.TAG_DOC_LINK));
                        comq_array.add(itB);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                comq_adapter.notifyDataSetChanged();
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

        AppController.getInstance().addToRequestQueue(ObRequete);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else return false;
    }

    public void onResume() {
        super.onResume();
        if (isConnected()) {
            hideDialog();
            Cache cache = AppController.getInstance().getRequestQueue().getCache();
            // Online, the URL_DOCS cache entry is fully expired; offline it is only soft-expired,
            // so Volley may still serve it from the cache.
            cache.invalidate(Config.URL_DOCS, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, false);
            hideDialog();

        }

        // The request is asynchronous, and its response cannot be handled before this method
        // returns. The clear and notify calls below therefore empty the visible list until the
        // response refills it.
        lesComqs("comq", lang);
        comq_array.clear();
        comq_adapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing so it does not outlive the fragment.
        hideDialog();

    }

    /**
     * Setting the field to null makes later calls do nothing, since the dialog is only created
     * again in onCreateView.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}

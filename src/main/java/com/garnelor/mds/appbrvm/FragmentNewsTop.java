/*
 * Lists headline news for the chosen language and opens a detail screen on tap. onCreateView
 * builds the list, the adapter and a progress dialog. onResume, which always follows it, sets the
 * cache expiry for Config.URL_NEWS, empties the shared list and calls lesNewsTops. That method
 * posts the language to the server, and its listener refills the same list the adapter shows,
 * notifies the adapter and dismisses the dialog. Responses are cached with expiry times taken from
 * Config instead of the server headers.
 */
package com.garnelor.mds.appbrvm;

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

public class FragmentNewsTop extends Fragment {

    private Context context;
    private RecyclerView listView;
    private AdapterRecycleNews adapter;
    /**
     * This list is shared with AdapterRecycleNews. It is only changed in place (cleared and
     * refilled), never reassigned, so the adapter always sees the current items.
     */
    private List<News_Item> array = new ArrayList<>();
    private ProgressDialog dialog;

    private static final String TAG_ID = "id";
    private static final String TAG_CATEG = "categorie";
    private static final String TAG_DATE = "date";
    private static final String TAG_TITLE = "titre";
    private static String TAG_PIC = "image";
    private static final String TAG_CONTENU = "ledetail";

    String lang;
    BottomNavigationViewEx bottomMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_news_top, container, false);

        // Read here, so a language change takes effect when the view is rebuilt; onResume then
        // reuses this value.
        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");


        bottomMenu = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);


        listView = (RecyclerView) view.findViewById(R.id.list_new_item);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(mLinearLayoutManager);

        adapter = new AdapterRecycleNews(getActivity(), array, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // position indexes the same list the adapter draws from, so it matches the row
                // that was tapped.
                News_Item item = array.get(position);

                String sid = item.getNewID();
                String scat = item.getCategorie();
                String stit = item.getTitle();
                String sdate = item.getDate_aj();
                String scontenu = item.getContenu();
                String spic = item.getImage();

                SimpleDateFormat srt = new SimpleDateFormat("yyyy-mm-dd");
                Date myDate = null;
                try {
                    // If parsing fails, myDate stays null and the server's raw date string is
                    // passed on unchanged.
                    myDate = srt.parse(sdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sft = new SimpleDateFormat("dd/mm/yyyy");
                String datte = myDate != null ? sft.format(myDate) : sdate;

                DetailsNewsFragment fragment = new DetailsNewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", sid);
                bundle.putString("categorie", scat);
                bundle.putString("titre", stit);
                bundle.putString("date", datte);
                bundle.putString("ledetail", scontenu);
                bundle.putString(Config.TAG_PIC, spic);

                fragment.setArguments(bundle);

                // This page lives in FragmentNews's child manager, so the parent's manager is used
                // to replace the whole screen container. addToBackStack lets Back return to the
                // news tabs.
                getParentFragment().getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();

            }
        });

        listView.setAdapter(adapter);

        // Dismissed by the response and error listeners, by onResume when offline, or by onDestroy.
        dialog = new ProgressDialog(getActivity());
        String message = getResources().getString(R.string.op_recharg);
        dialog.setMessage(message);
        dialog.show();


        return view;
    }

    public void lesNewsTops(final String lang) {

        Map<String, String> parames = new HashMap<>();
        parames.put("lang", lang);

        CustomRequest jsonRequest = new CustomRequest(Request.Method.POST, Config.URL_NEWS,
                parames,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The list is cleared on every delivery. With a soft-expired cache entry,
                        // Volley can deliver the cached copy and then the refreshed one, and
                        // clearing keeps the list from doubling.
                        array.clear();

                        try {
                            JSONArray feedArray = response.getJSONArray("actus");
                            // A JSONException on a later item keeps the items already added. The
                            // list is still refreshed and the dialog dismissed below.
                            for (int iCount = 0; iCount < feedArray.length(); iCount++) {

                                // Get the current news item (json object) data
                                JSONObject lesnews = feedArray.getJSONObject(iCount);
                                News_Item item = new News_Item();
                                // Each item reads the server's field names: image_url, id_News,
                                // news_type, titre, contenu and date_ad.
                                item.setImage(lesnews.getString("image_url"));
                                item.setNewID(lesnews.getString("id_News"));
                                item.setCategorie(lesnews.getString("news_type"));
                                item.setTitle(lesnews.getString("titre"));
                                item.setContenu(lesnews.getString("contenu"));
                                item.setDate_aj(lesnews.getString("date_ad"));
                                array.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        adapter.notifyDataSetChanged();
                        hideDialog();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Uses the context captured in onCreate; the request is not retried.
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
                hideDialog();

            }
        }) {


            // Cache the response with the app's own expiry times
            @Override
            protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {

                try {
                    // The body is decoded with the charset named in the response headers.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // parseCacheHeaders can return null when the headers forbid caching; then the
                    // response is delivered but not stored.
                    final Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry != null) {
                        // These values replace the server's expiry. Before softTtl, the cached
                        // copy is used alone; between softTtl and ttl, it is shown and also
                        // refreshed; after ttl, the network is needed.
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }

                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    // A bad charset or malformed JSON reaches the error listener as a ParseError.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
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
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Dismiss and null, so the listeners, onResume and onDestroy can each call it in any order
     * without effect after the first call.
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

        if (isConnected()) {
            // Connected: the entry is fully expired so fresh news is fetched. Offline: only the
            // soft expiry is reset, so the stored copy can still be shown.
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_NEWS, true);

        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_NEWS, false);
            // Offline, the dialog is dismissed at once rather than waiting for an answer.
            hideDialog();
        }

        // The list is emptied before the request, so no items show until the listener fills it
        // again.
        array.clear();
        lesNewsTops(lang);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the page is destroyed before any answer arrived.
        hideDialog();
    }
}

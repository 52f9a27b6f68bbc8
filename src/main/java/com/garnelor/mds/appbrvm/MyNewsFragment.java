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
 * Page 0 ("BRVM") of FragmentNews: the exchange's own news for the chosen language, all of them.
 * It asks Config.URL_BVNEWS_NOTIFS with the fixed early date, as BvNewsFragment.getAllNews does,
 * so no notification filter applies here. Tapping an item opens DetailsNewsFragment.
 */
public class MyNewsFragment extends Fragment {

    private Context context;
    private RecyclerView listView;
    private AdapterRecycleNews adapter;
    /**
     * The adapter shares this list. It is only cleared and refilled in place, so
     * notifyDataSetChanged is enough to refresh the display.
     */
    private List<News_Item> array = new ArrayList<News_Item>();
    private ProgressDialog dialog;

    String lang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_my_news_recycle, container, false);

        // The language is read on each view creation. onResume passes it to the request.
        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");

        listView = (RecyclerView) view.findViewById(R.id.list_new_item);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new AdapterRecycleNews(getActivity(), array, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                News_Item item = array.get(position);

                // The stored date is shown as "dd/mm/yyyy" in the detail, as in the other news
                // lists. If it does not parse, it is handed on as it is.
                String sdate = item.getDate_aj();
                Date myDate = null;
                try {
                    myDate = new SimpleDateFormat("yyyy-mm-dd").parse(sdate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String datte = myDate == null ? sdate : new SimpleDateFormat("dd/mm/yyyy").format(myDate);

                DetailsNewsFragment fragment = new DetailsNewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getNewID());
                bundle.putString("categorie", item.getCategorie());
                bundle.putString("titre", item.getTitle());
                bundle.putString("date", datte);
                bundle.putString("ledetail", item.getContenu());
                bundle.putString(Config.TAG_PIC, item.getImage());
                fragment.setArguments(bundle);

                // This page lives inside FragmentNews, so the parent's manager replaces the whole
                // news screen. The back stack entry lets Back return to the list.
                getParentFragment().getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        listView.setAdapter(adapter);

        // Dismissed by the response listener, by onResume when offline, or by onDestroy.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.op_recharg));
        dialog.show();

        return view;
    }

    public void lesBrvmNews(String lang) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", lang);
        // The fixed early date asks for the full list, whatever the notification settings.
        params.put("notifDate", "2016-01-01 00:00:00");

        CustomRequest newsRequest = new CustomRequest(Request.Method.POST, Config.URL_BVNEWS_NOTIFS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Cleared first so each delivery replaces the list rather than appending
                        // to it.
                        array.clear();
                        try {
                            // A missing key stops the loop, and the items read before it are kept.
                            JSONArray feedArray = response.getJSONArray("actus");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject actus = feedArray.getJSONObject(i);
                                News_Item item = new News_Item();
                                item.setNewID(actus.getString("id_News"));
                                item.setImage(actus.getString("image_url"));
                                item.setCategorie(actus.getString("news_type"));
                                item.setTitle(actus.getString("titre"));
                                item.setContenu(actus.getString("contenu"));
                                item.setDate_aj(actus.getString("date_ad"));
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
                hideDialog();
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    entry.ttl = Config.ttl;
                    entry.softTtl = Config.now;
                    return Response.success(new JSONObject(json), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        AppController.getInstance().addToRequestQueue(newsRequest);
    }

    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Safe to call repeatedly, because the field is nulled after the first dismiss.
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

        // Offline, the entry is only soft-expired so a cached list can still be shown, and the
        // dialog is closed right away.
        if (isConnected()) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_BVNEWS_NOTIFS, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_BVNEWS_NOTIFS, false);
            hideDialog();
        }

        // Every resume clears the list and starts a new request.
        array.clear();
        lesBrvmNews(lang);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
    }
}

/*
 * Shows the news list for one company and opens a detail screen when a row is tapped. The company
 * id travels in the fragment arguments under id. onResume clears society_news, invalidates the
 * cached response and calls lesNews, whose POST refills that same list and notifies the adapter
 * bound to it in onCreateView. The fragment is retained, so society_news outlives configuration
 * changes while the views and context are rebuilt. A tap publishes the row's image URL through
 * Config.TAG_PIC and hands the other values to DetailsNewsFragment in a Bundle.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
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

@SuppressLint("ValidFragment")
public class SocietyNews extends Fragment {

    private ListView newslist;
    private List<News_Item> society_news = new ArrayList<News_Item>();
    private SocNewsAdapter news_adapter;
    private Context context;
    String lang;

    public SocietyNews() {
    }

    /**
     * Stores socId in the arguments Bundle, where lesNews reads it. The no-argument constructor
     * sets no arguments, leaving lesNews nothing to read.
     */
    public SocietyNews(String socId) {
        Bundle args = new Bundle();
        args.putString("id", socId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps society_news across configuration changes. onCreate runs once
        // per instance, so onCreateView takes the new activity as context.
        setRetainInstance(true);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        final View view = inflater.inflate(R.layout.fm_society_news, container, false);

        // The lang_list preference defaults to fr; it is applied to the activity's locale and kept
        // in lang for the request.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        lang = prefs.getString("lang_list", "fr");
        LocaleHelper.setLocale(context, lang);

        newslist = (ListView) view.findViewById(R.id.socnews);
        // The adapter wraps society_news itself, so lesNews and onResume change the list in place
        // and only need notifyDataSetChanged.
        news_adapter = new SocNewsAdapter(getActivity(), society_news);
        newslist.setAdapter(news_adapter);

        newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                TextView newid = (TextView) view.findViewById(R.id.newID);
                TextView categ = (TextView) view.findViewById(R.id.categ);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView date = (TextView) view.findViewById(R.id.ladate);
                TextView detail = (TextView) view.findViewById(R.id.contenu);
                // The image URL comes from the data list by position, while the other values are
                // read back from the tapped row's views. Config.TAG_PIC is static, so it holds the
                // image of the last tapped row.
                Config.TAG_PIC = society_news.get(position).getImage();

                String id = newid.getText().toString();
                String cat = categ.getText().toString();
                String mytit = title.getText().toString();
                String dt = date.getText().toString();
                String cont = detail.getText().toString();

                Fragment fragment = new DetailsNewsFragment();
                Bundle args = new Bundle();
                args.putString("id", id);
                args.putString("categorie", cat);
                args.putString("titre", mytit);
                args.putString("date", dt);
                args.putString("titre", mytit);
                args.putString("ledetail", cont);
                args.putString("image", Config.TAG_PIC);
                fragment.setArguments(args);
                // Uses the parent fragment's FragmentManager, so this fragment must be nested in
                // another fragment. The detail replaces R.id.fragment_container with a back-stack
                // entry, so Back returns to the list.
                FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    public void lesNews(String lang) {
        // Sends LID with the company id and lang with the field read in onCreateView.
        String socId = getArguments().getString("id");
        Map<String, String> params = new HashMap<>();
        params.put("LID", socId);
        params.put("lang", this.lang);

        CustomRequest jsonReq = new CustomRequest(Method.POST, Config.URL_TOPNS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing before parsing makes a response replace the list rather than append to
                // it. If a JSONException stops the loop, entries parsed before the bad one stay,
                // and the adapter is still notified.
                society_news.clear();
                try {
                    JSONArray socnews = response.getJSONArray("socnews");

                    for (int u = 0; u < socnews.length(); u++) {
                        JSONObject jsonObject = socnews.getJSONObject(u);
                        News_Item nw = new News_Item();
                        nw.setNewID(jsonObject.getString("id_News"));
                        nw.setImage(jsonObject.getString("image_url"));
                        nw.setCategorie(jsonObject.getString("news_type"));
                        nw.setTitle(jsonObject.getString("titre"));
                        nw.setContenu(jsonObject.getString("contenu"));
                        nw.setDate_aj(jsonObject.getString("date_ad"));
                        society_news.add(nw);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                news_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error the list keeps what it held, which after onResume is
                // nothing.
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset named in the response headers. The
                    // cache entry built from those headers gets its ttl and softTtl replaced by
                    // Config values, which decide when Volley treats the stored response as
                    // expired or due for refresh. The entry is null when the headers forbid
                    // caching.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), entry);
                } catch (UnsupportedEncodingException ex) {
                    return Response.error(new ParseError(ex));
                } catch (JSONException ex) {
                    return Response.error(new ParseError(ex));
                }
            }

            @Override
            protected void deliverResponse(JSONObject json) {
                super.deliverResponse(json);
            }

            @Override
            public void deliverError(VolleyError volleyError) {
                super.deliverError(volleyError);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Reads context, so this only works after onCreate has set it.
     */
    public boolean isConnected() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        boolean conn = networkInfo != null && networkInfo.isConnected();
        return conn;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isConnected()) {
            // Online, fullExpire true marks the cached response fully expired, so the next request
            // goes to the network. Offline, false only soft-expires it, so Volley can still
            // deliver the cached copy and then attempt a refresh.
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_TOPNS, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_TOPNS, false);
        }
        // Clearing and notifying before the reply shows an empty list until onResponse fills it.
        society_news.clear();
        lesNews(lang);
        news_adapter.notifyDataSetChanged();
    }

}

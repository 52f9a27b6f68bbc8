package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SGIs, the brokers licensed on the exchange (drawer nav_bourse). The list is a POST to
 * Config.URL_SGI with "lang", answered like the other Sreader lists: {"result":[…]}, one object
 * per SGI, read with the Config tags. "id_sgi" and "nom" are required; "adresse", "ville", "pays",
 * "telephone", "fax", "email", "website" and "logo" (an image URL) are shown when present. Phone
 * numbers, e-mail addresses and sites are links.
 */
public class SgiFragment extends Fragment {

    /**
     * One map per SGI, keyed by the Config tag names. The adapter keeps a reference to this exact
     * list, so it is refreshed in place with clear() and add().
     */
    private List<Map<String, String>> sgi_array = new ArrayList<Map<String, String>>();
    private ListView sgi_listView;
    private TextView sgi_empty;
    private SgiAdapter sgi_adapter;
    private ProgressDialog dialog;
    private Context context;

    public SgiFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_sgi, container, false);
        Config.langShow(context);

        sgi_listView = (ListView) view.findViewById(R.id.sgi_list);
        sgi_empty = (TextView) view.findViewById(R.id.sgi_empty);
        sgi_adapter = new SgiAdapter(getActivity(), sgi_array);
        sgi_listView.setAdapter(sgi_adapter);

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.op_recharg));
        dialog.show();

        return view;
    }

    public void lesSgi() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr"));

        CustomRequest sgiRequest = new CustomRequest(Request.Method.POST, Config.URL_SGI, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideDialog();
                        // Cleared here too, because Volley can deliver a cached copy and then the
                        // network one.
                        sgi_array.clear();
                        JSONArray result = response.optJSONArray(Config.JSON_ARRAY);
                        if (result == null) {
                            result = new JSONArray();
                        }
                        // Each SGI is read in its own try, so one without an id or a name is
                        // skipped and the others are still listed.
                        for (int i = 0; i < result.length(); i++) {
                            try {
                                JSONObject obj = result.getJSONObject(i);
                                Map<String, String> sgi = new HashMap<String, String>();
                                sgi.put(Config.TAG_GID, obj.getString(Config.TAG_GID));
                                sgi.put(Config.TAG_NOM, obj.getString(Config.TAG_NOM));
                                sgi.put(Config.TAG_ADR, obj.optString(Config.TAG_ADR));
                                sgi.put(Config.TAG_VILLE, obj.optString(Config.TAG_VILLE));
                                sgi.put(Config.TAG_PAYS, obj.optString(Config.TAG_PAYS));
                                sgi.put(Config.TAG_PHONE, obj.optString(Config.TAG_PHONE));
                                sgi.put(Config.TAG_FAX, obj.optString(Config.TAG_FAX));
                                sgi.put(Config.TAG_MAIL, obj.optString(Config.TAG_MAIL));
                                sgi.put(Config.TAG_WEB, obj.optString(Config.TAG_WEB));
                                sgi.put(Config.TAG_LOGO, obj.optString(Config.TAG_LOGO));
                                sgi_array.add(sgi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        sgi_adapter.notifyDataSetChanged();
                        sgi_empty.setVisibility(sgi_array.isEmpty() ? View.VISIBLE : View.GONE);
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
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };
        AppController.getInstance().addToRequestQueue(sgiRequest);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Safe to call repeatedly: only the first call dismisses.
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
        // As in the other lists: online the cached entry is fully expired so the list comes from
        // the network; offline only the soft expiry is cleared so the cached list still shows.
        if (isConnected()) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SGI, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SGI, false);
            hideDialog();
        }
        sgi_array.clear();
        lesSgi();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideDialog();
    }

    /**
     * Rows of fm_sgi_row, one per SGI map. An empty field hides its line.
     */
    static class SgiAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;
        private List<Map<String, String>> items;
        private ImageLoader imageLoader;

        SgiAdapter(Activity activity, List<Map<String, String>> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.fm_sgi_row, parent, false);
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();

            Map<String, String> sgi = items.get(position);

            NetworkImageView logo = (NetworkImageView) convertView.findViewById(R.id.sgi_logo);
            TextView id = (TextView) convertView.findViewById(R.id.sgi_id);
            TextView nom = (TextView) convertView.findViewById(R.id.sgi_nom);
            TextView adresse = (TextView) convertView.findViewById(R.id.sgi_adresse);
            TextView ville = (TextView) convertView.findViewById(R.id.sgi_ville);
            TextView phone = (TextView) convertView.findViewById(R.id.sgi_phone);
            TextView fax = (TextView) convertView.findViewById(R.id.sgi_fax);
            TextView mail = (TextView) convertView.findViewById(R.id.sgi_mail);
            TextView web = (TextView) convertView.findViewById(R.id.sgi_web);

            id.setText(sgi.get(Config.TAG_GID));
            nom.setText(sgi.get(Config.TAG_NOM));

            // An empty URL shows no image, so an SGI without a logo keeps an empty frame.
            String logoUrl = sgi.get(Config.TAG_LOGO);
            logo.setImageUrl(TextUtils.isEmpty(logoUrl) ? null : logoUrl, imageLoader);

            // City and country on one line, with whichever is present.
            String lieu = sgi.get(Config.TAG_VILLE);
            String pays = sgi.get(Config.TAG_PAYS);
            if (!TextUtils.isEmpty(lieu) && !TextUtils.isEmpty(pays)) {
                lieu = lieu + ", " + pays;
            } else if (TextUtils.isEmpty(lieu)) {
                lieu = pays;
            }

            showLine(adresse, sgi.get(Config.TAG_ADR), 0);
            showLine(ville, lieu, 0);
            showLine(phone, sgi.get(Config.TAG_PHONE), R.string.sgi_tel);
            showLine(fax, sgi.get(Config.TAG_FAX), R.string.sgi_fax);
            showLine(mail, sgi.get(Config.TAG_MAIL), 0);
            showLine(web, sgi.get(Config.TAG_WEB), 0);

            return convertView;
        }

        /**
         * Shows value on its line, through the format string label when label is not 0, or hides
         * the line when the value is empty.
         */
        private void showLine(TextView line, String value, int label) {
            if (TextUtils.isEmpty(value)) {
                line.setText("");
                line.setVisibility(View.GONE);
            } else {
                line.setText(label == 0 ? value : activity.getString(label, value));
                line.setVisibility(View.VISIBLE);
            }
        }
    }
}

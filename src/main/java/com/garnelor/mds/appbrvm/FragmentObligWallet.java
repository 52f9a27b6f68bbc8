/*
 * Shows a searchable, sortable list of obligations downloaded as a JSON array with Volley, plus a
 * last-update date added to a header TextView. onCreateView inflates the layout and binds the
 * adapter to the shared soc_array. It also opens a progress dialog, wires the sort icons and the
 * search filter, and makes a row click open a detail fragment. onResume does the loading: it
 * expires the cached responses (fully when online, softly when offline), empties soc_array and
 * starts both requests. The list response then fills soc_array, refreshes the adapter and closes
 * the dialog. Both requests replace the server's cache lifetimes with values from Config.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to display list of all Obligations...
 */

public class FragmentObligWallet extends Fragment {

    /**
     * Adapter and list view share soc_array, so filling or clearing this list is what changes the
     * rows shown once notifyDataSetChanged is called.
     */
    private ListView soc_listView;
    private ObligListAdapter soc_adapter;
    private List<Oblig_Items> soc_array = new ArrayList<Oblig_Items>();
    /**
     * Set to null by hideDialog after dismissal, so a null here means the dialog is already
     * closed.
     */
    private ProgressDialog dialog;
    private int page;

    private Context context;
    private SearchView socsearch;
    private TextView lastDate;

    String lesec;
    String lang;

    BottomNavigationViewEx nav_bottom;
    /**
     * Builds the fragment with an argument bundle holding the given int under "someInt";
     * onCreateView reads only "LID" and "pid" from the arguments.
     */
    public static FragmentObligWallet newInstance(int someInt) {
        FragmentObligWallet myFragment = new FragmentObligWallet();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later use by the preference lookup, isConnected and the error Toast.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fm_oblig_layout_wallet, container, false);

        soc_listView = (ListView) v.findViewById(R.id.society_list);
        soc_adapter = new ObligListAdapter(getActivity(), soc_array);
        soc_listView.setAdapter(soc_adapter);

        socsearch = (SearchView) v.findViewById(R.id.soc_search);
        // The stored language code, "fr" when none is saved, is handed to LocaleHelper before the
        // string resources below are looked up.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        lang = sharedPref.getString("lang_list", "fr");
        LocaleHelper.setLocale(context, lang);

        String oblTit   = getResources().getString(R.string.bar_oblig);
        lesec     = getResources().getString(R.string.all_sectors);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(oblTit);

        //Verrouiller l'écran en mode portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        lastDate = (TextView) v.findViewById(R.id.cota_date);

        /* Start dialog to show loading data */
        dialog = new ProgressDialog(getActivity());
        String opRech   = getResources().getString(R.string.op_recharg);
        dialog.setMessage(opRech);
        dialog.show();

        // Each sort action uses a pair of icons with only one visible at a time: tapping one hides
        // it, shows its partner and applies that sort, so the next tap applies the other sort.
        final ImageView img_name  = (ImageView) v.findViewById(R.id.byname);
        final ImageView img_cours = (ImageView) v.findViewById(R.id.bycours);
        final ImageView img_name2  = (ImageView) v.findViewById(R.id.byname2);
        final ImageView img_cours2 = (ImageView) v.findViewById(R.id.bycours2);

        img_name.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                img_name.setVisibility(View.GONE);
                img_name2.setVisibility(View.VISIBLE);
                soc_adapter.sortByName(true);
            }
        });

        img_cours.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                img_cours.setVisibility(View.GONE);
                img_cours2.setVisibility(View.VISIBLE);
                soc_adapter.sortByCours(true);
            }
        });

        img_name2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                img_name.setVisibility(View.VISIBLE);
                img_name2.setVisibility(View.GONE);
                soc_adapter.sortByName2(true);
            }
        });

        img_cours2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                img_cours.setVisibility(View.VISIBLE);
                img_cours2.setVisibility(View.GONE);
                soc_adapter.sortByCours2(true);
            }
        });

        String wal;
        String uid;
        // Both values are empty when there are no arguments; if arguments exist but lack a key,
        // Bundle.getString returns null and that null is forwarded to the detail fragment.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            wal = bundle.getString("LID");
            uid = bundle.getString("pid");
        } else {
            wal = "";
            uid = "";
        }

        //Filtrer la liste à chaque saisie
        socsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener(){

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true on submit marks the query as handled, so the SearchView does not
                // run its default submit action.
                soc_adapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering runs on every keystroke; returning false leaves the default handling
                // of text changes in place.
                soc_adapter.getFilter().filter(s);
                return false;
            }
        });

        // Copies captured by the row click listener, which passes them on to the detail fragment.
        final String finalWalID = wal;
        final String finalUid = uid;
        soc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The details come from the TextViews of the clicked row, not from soc_array by
                // position, so they are whatever the adapter bound to that row whatever the
                // current filter or sort.
                String soc_id = ((TextView) view.findViewById(R.id.soc_id)).getText().toString();
                String soc_nam = ((TextView) view.findViewById(R.id.soc_name)).getText().toString();
                String soc_lib = ((TextView) view.findViewById(R.id.nsoclibel)).getText().toString();
                String soc_cou = ((TextView) view.findViewById(R.id.soc_cours)).getText().toString();
                String soc_pou = ((TextView) view.findViewById(R.id.soc_pourcentage)).getText().toString();
                String soc_dat = ((TextView) view.findViewById(R.id.soc_date)).getText().toString();
                String soc_dom = ((TextView) view.findViewById(R.id.soc_domaine)).getText().toString();
                String soc_log = ((TextView) view.findViewById(R.id.soc_logo)).getText().toString();
                String soc_vle = ((TextView) view.findViewById(R.id.soc_veille)).getText().toString();
                String soc_vol = ((TextView) view.findViewById(R.id.soc_voltitre)).getText().toString();
                String soc_val = ((TextView) view.findViewById(R.id.soc_valtitre)).getText().toString();
                String soc_hau = ((TextView) view.findViewById(R.id.soc_haut)).getText().toString();
                String soc_bas = ((TextView) view.findViewById(R.id.soc_bas)).getText().toString();
                String soc_sta = ((TextView) view.findViewById(R.id.soc_state)).getText().toString();
                String soc_cap = ((TextView) view.findViewById(R.id.soc_capi)).getText().toString();

                // Every value is forwarded as a String under the keys the detail fragment
                // receives, together with the LID and pid values of this fragment.
                Fragment fragment = new ObligDetFragment();
                Bundle args = new Bundle();
                args.putString("id", soc_id);
                args.putString("nom", soc_nam);
                args.putString("libelle", soc_lib);
                args.putString("cours", soc_cou);
                args.putString("pourcentage", soc_pou);
                args.putString("date", soc_dat);
                args.putString("domaine", soc_dom);
                args.putString("logo", soc_log);
                args.putString("close_cours", soc_vle);
                args.putString("volume_echg", soc_vol);
                args.putString("valeur_echg", soc_val);
                args.putString("cours_H", soc_hau);
                args.putString("cours_B", soc_bas);
                args.putString("titre_state", soc_sta);
                args.putString("capital", soc_cap);
                args.putString("LID", finalWalID);
                args.putString("pid", finalUid);
                fragment.setArguments(args);
                // Added to the back stack, so Back returns to this list and onResume reloads it.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();

                ObligGraphSem actfm = new ObligGraphSem();
                Bundle arrgs = new Bundle();
                arrgs.putString("id", soc_id);
                actfm.setArguments(arrgs);

                }
            });

        return v;
    }

    /**
     * Requests the last-update record and appends each element's reformatted "DAT" value to
     * lastDate; failures are ignored and the header keeps only its own text.
     */
    public void laDate(){
        final JsonArrayRequest newsReq = new JsonArrayRequest(Config.URL_LDAT,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);

                                String input = object.getString("DAT");
                                // The server's "yyyy-MM-dd HH:mm:ss" value is rewritten as
                                // "dd/MM/yyyy 'à' HH:mm:ss"; if parsing fails d stays null and the
                                // raw string is shown.
                                SimpleDateFormat date_t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date d = null;
                                try {
                                    d = date_t.parse(input);
                                } catch (Exception  e1) {
                                    e1.printStackTrace();
                                }

                                SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm:ss");
                                String convertDate = d != null ? fmt.format(d) : input;
                                // Appends rather than replaces, with a leading space, so several
                                // elements all end up in the header; onResume clears the text
                                // before a new load.
                                lastDate.append(" "+ convertDate);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                }) {

            /**
             * Parse the response and apply the cache lifetimes from Config
             * */
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                try {
                    // Decodes the body with the charset named in the response headers, and
                    // Volley's default when none is given.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);

                    // Overrides the header-derived lifetimes so freshness follows Config; when
                    // parseCacheHeaders yields no entry the response is simply not cached.
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }

                    return Response.success(new JSONArray(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    // Both decoding and JSON failures are turned into a ParseError, which Volley
                    // hands to the error listener.
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONArray response) {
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(newsReq);
    }

    /**
     * Requests the obligations list and appends one Oblig_Items per JSON element to soc_array,
     * then refreshes the adapter.
     */
    public void lesObligations(){
        final JsonArrayRequest newsReq = new JsonArrayRequest(Config.URL_OBLI_WAL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The dialog is closed before parsing, so it also goes away when the array
                        // is empty or every element fails.
                        hideDialog(); //After we got all the data from response, we call this hideDialog function so that to close the progress dialog

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // getString throws when a key is missing, so that element is
                                // skipped before soc_array.add while the remaining elements are
                                // still processed.
                                JSONObject lesCat = response.getJSONObject(i);
                                Oblig_Items soc = new Oblig_Items();
                                soc.setId(lesCat.getString("id_societe"));
                                // The JSON "code" becomes the libelle used by the name
                                // comparators, and "description" goes to the separate lelibel
                                // field.
                                soc.setLibelle(lesCat.getString("code"));
                                soc.setCour_veille(lesCat.getString("close_cours"));
                                soc.setCours(lesCat.getString("cours"));
                                soc.setPourcentage(lesCat.getString("pourcentage"));
                                soc.setLelibel(lesCat.getString("description"));
                                soc.setDate(lesCat.getString("dat_mod"));
                                soc.setVol_titre(lesCat.getString("volume_echg"));
                                soc.setVal_tire(lesCat.getString("valeur_echg"));
                                soc.setHaut(lesCat.getString("cours_H"));
                                soc.setBas(lesCat.getString("cours_B"));
                                soc.setStatu(lesCat.getString("titre_state"));
                                soc.setCapi(lesCat.getString("capital"));

                                // adding item to the list
                                soc_array.add(soc);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        soc_adapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed here too, so a failed download does not leave it
                        // spinning.
                        hideDialog();
                        // Uses the Activity context saved in onCreate.
                        Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
                    }

                }) {

            /**
             * Parse the response and apply the cache lifetimes from Config
             * */
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);

                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }

                    return Response.success(new JSONArray(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONArray response) {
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(newsReq);
    }


    /**
     * Setting dialog to null makes repeated calls harmless. It is called from the response and
     * error listeners, from onResume when offline, and from onDestroy.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    //Fonction pour se rassurer qu'il y a la connexion à internet...
    public boolean isConnected(){
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public void onResume() { //Recharger les données à chaque reprise du fragment
        super.onResume();

        // Online, invalidate with fullExpire true marks the cached responses fully expired, so
        // they are fetched again before anything is shown. Offline, false only expires the soft
        // TTL, so Volley can still deliver the cached copy.
        if(isConnected()){
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_OBLI_WAL, true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_LDAT, true);
        } else{
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_OBLI_WAL, false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_LDAT, false);

            // Offline, the dialog is closed right away instead of waiting for a request that may
            // only be served from cache.
            hideDialog();
        }

        // Emptied before each reload so that coming back to the fragment does not append a second
        // copy of every obligation.
        soc_array.clear();
        lesObligations();
        laDate();
        // Runs after laDate starts its request but before it can deliver, because Volley delivers
        // on the main thread, which is still busy here; so the new date is appended to an empty
        // header.
        lastDate.setText("");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //Cancel the dialog if it is open
        hideDialog();
    }

    /**
     * Descending by price: the arguments are swapped, so 12.5 compared with 10 gives a negative
     * result and 12.5 comes first.
     */
    static class CoursComparator2 implements Comparator<Oblig_Items> { //Trie par cours
        @Override
        public int compare(Oblig_Items s1, Oblig_Items s2) {
            // Double.valueOf throws NumberFormatException for a price string that is not numeric,
            // and NullPointerException for null, which stops the sort.
            Double cour1 = Double.valueOf(s1.getCours());
            Double cour2 = Double.valueOf(s2.getCours());

            return cour2.compareTo(cour1);
        }
    }


    /**
     * Descending by libelle using the case-sensitive String.compareTo; a null libelle throws
     * NullPointerException.
     */
    static class NameComparator2 implements Comparator<Oblig_Items> { //Trie par libelle
        @Override
        public int compare(Oblig_Items s1, Oblig_Items s2) {
            return s2.getLibelle().compareTo(s1.getLibelle());
        }
    }


    /**
     * Ascending by price: 10 compared with 12.5 is negative, so 10 comes first, with the same
     * parsing rules as CoursComparator2.
     */
    static class CoursComparator implements Comparator<Oblig_Items> { //Trie par cours
        @Override
        public int compare(Oblig_Items s1, Oblig_Items s2) {
            Double cour1 = Double.valueOf(s1.getCours());
            Double cour2 = Double.valueOf(s2.getCours());

            return cour1.compareTo(cour2);
        }
    }


    /**
     * Ascending by libelle; String.compareTo compares character codes, so uppercase letters sort
     * before lowercase ones.
     */
    static class NameComparator implements Comparator<Oblig_Items> { //Trie par libelle
        @Override
        public int compare(Oblig_Items s1, Oblig_Items s2) {
            return s1.getLibelle().compareTo(s2.getLibelle());
        }
    }
}

/*
 * Fetches a JSON array of "oblig" records from Config.URL_OBLI with Volley, turns each element
 * into an Oblig_Items in soc_array, and shows them in a ListView through ObligListAdapter. The
 * list can be sorted with image toggles, filtered from a SearchView, and tapping a row opens
 * ObligDetFragment with that row's values. onCreateView builds the views and shows a progress
 * dialog. Each onResume then adjusts the cached response, empties the list and starts a new
 * request. The response or error callback dismisses the dialog, so onCreateView has to run first,
 * which the fragment lifecycle ensures.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOblig  extends Fragment {

    /**
     * The list handed to the adapter when it is created. It is only cleared and refilled, never
     * reassigned, so changes here reach the adapter after notifyDataSetChanged.
     */
    private List<Oblig_Items> soc_array = new ArrayList<>();
    private ListView soc_listView;
    private ObligListAdapter soc_adapter;
    /**
     * Set in onCreate, which runs before onResume, so isConnected and the error toast always find
     * it assigned.
     */
    private Context context;
    private int page;
    /**
     * A new dialog is created and shown on every onCreateView; hideDialog dismisses it and sets
     * the field back to null.
     */
    private ProgressDialog dialog;
    private SearchView socsearch;

    public static FragmentOblig newInstance(int pageNumber) {
        // The page number goes into the arguments Bundle under the key "someInt", so Android
        // restores it when it recreates the fragment.
        FragmentOblig fragmentFirst = new FragmentOblig();
        Bundle args = new Bundle();
        args.putInt("someInt", pageNumber);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fm_oblig_layout, container, false);

        soc_listView = (ListView) view.findViewById(R.id.society_list);
        soc_adapter = new ObligListAdapter(getActivity(), soc_array);
        soc_listView.setAdapter(soc_adapter);
        socsearch = (SearchView) view.findViewById(R.id.soc_search);

        // Shown at once, before any data exists. It stays up until the request answers or fails,
        // or until onResume finds no network.
        dialog = new ProgressDialog(getActivity());
        String messsage = getResources().getString(R.string.op_recharg);
        dialog.setMessage(messsage);
        dialog.show();

        // Each sort key has two image views, and only one of each pair is visible at a time.
        // Tapping the visible one hides it, shows its partner and calls the matching adapter
        // method, so tapping repeatedly alternates between sortByName and sortByName2 (or
        // sortByCours and sortByCours2).
        final ImageView img_name = (ImageView) view.findViewById(R.id.byname);
        final ImageView img_cours = (ImageView) view.findViewById(R.id.bycours);
        final ImageView img_name2 = (ImageView) view.findViewById(R.id.byname2);
        final ImageView img_cours2 = (ImageView) view.findViewById(R.id.bycours2);

        img_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_name.setVisibility(View.GONE);
                img_name2.setVisibility(View.VISIBLE);

                soc_adapter.sortByName(true);
            }
        });

        img_cours.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_cours.setVisibility(View.GONE);
                img_cours2.setVisibility(View.VISIBLE);

                soc_adapter.sortByCours(true);
            }
        });


        img_name2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_name.setVisibility(View.VISIBLE);
                img_name2.setVisibility(View.GONE);

                soc_adapter.sortByName2(true);
            }
        });

        img_cours2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                img_cours.setVisibility(View.VISIBLE);
                img_cours2.setVisibility(View.GONE);

                soc_adapter.sortByCours2(true);
            }
        });

        // The filter runs on every keystroke as well as on submit, so the list narrows while
        // typing. Returning true from submit marks the query as handled, and returning false from
        // change leaves the SearchView its default behaviour.
        socsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                soc_adapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                soc_adapter.getFilter().filter(s);
                return false;
            }
        });

        soc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {

                // pos is not used. Each value is read from the tapped row's own TextViews, so it
                // matches the row as displayed, even after sorting or filtering has changed the
                // order. Every one of these ids must exist in the row layout, or getText fails on
                // null.
                TextView id = (TextView) view.findViewById(R.id.soc_id);
                TextView nom = (TextView) view.findViewById(R.id.soc_name);
                TextView libelle = (TextView) view.findViewById(R.id.nsoclibel);
                TextView cours = (TextView) view.findViewById(R.id.soc_cours);
                TextView pourcentage = (TextView) view.findViewById(R.id.soc_pourcentage);
                TextView date = (TextView) view.findViewById(R.id.soc_date);
                TextView domaine = (TextView) view.findViewById(R.id.soc_domaine);
                TextView logo = (TextView) view.findViewById(R.id.soc_logo);
                TextView veille = (TextView) view.findViewById(R.id.soc_veille);
                TextView voltitre = (TextView) view.findViewById(R.id.soc_voltitre);
                TextView valtitre = (TextView) view.findViewById(R.id.soc_valtitre);
                TextView haut = (TextView) view.findViewById(R.id.soc_haut);
                TextView bas = (TextView) view.findViewById(R.id.soc_bas);
                TextView state = (TextView) view.findViewById(R.id.soc_state);
                TextView capi = (TextView) view.findViewById(R.id.soc_capi);




                String ids = id.getText().toString();
                String noms = nom.getText().toString();
                String libelles = libelle.getText().toString();
                String courss = cours.getText().toString();
                String pourcentages = pourcentage.getText().toString();
                String dates = date.getText().toString();
                String domaines = domaine.getText().toString();
                String logos = logo.getText().toString();
                String veilles = veille.getText().toString();
                String voltitres = voltitre.getText().toString();
                String valtitres = valtitre.getText().toString();
                String hauts = haut.getText().toString();
                String bass = bas.getText().toString();
                String states = state.getText().toString();
                String capis = capi.getText().toString();

                Fragment fragment = new ObligDetFragment();
                Bundle args = new Bundle();
                args.putString("id", ids);
                args.putString("nom", noms);
                args.putString("libelle", libelles);
                args.putString("cours", courss);
                args.putString("pourcentage", pourcentages);
                args.putString("date", dates);
                args.putString("domaine", domaines);
                args.putString("logo", logos);
                // From here on, the argument keys reuse the JSON field names that lesObligations
                // reads, rather than the names of the views.
                args.putString("close_cours", veilles);
                args.putString("volume_echg", voltitres);
                args.putString("valeur_echg", valtitres);
                args.putString("cours_H", hauts);
                args.putString("cours_B", bass);
                args.putString("titre_state", states);
                args.putString("capital", capis);
                fragment.setArguments(args);
                // The transaction goes through the parent fragment's manager into
                // R.id.fragment_container, so this fragment must be nested inside a parent
                // fragment. Adding it to the back stack lets Back return to this list.
                getParentFragment().getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
                Fragment fr = new ObligGraphSem();
                Bundle args2 = new Bundle();
                args2.putString("id", ids);
                fr.setArguments(args2);

            }
        });

        return view;
    }


    /**
     * Sends a GET request for the whole array and rebuilds soc_array from the answer. The request
     * is queued through AppController, and Volley calls onResponse or onErrorResponse on the main
     * thread.
     */
    public void lesObligations() {
        JsonArrayRequest comptes = new JsonArrayRequest(Config.URL_OBLI,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response)  {
                        hideDialog();
                        // The list is cleared before refilling, so a second answer replaces the
                        // rows instead of appending to them.
                        soc_array.clear();

                        for (int i = 0; i < response.length(); i++) {
                            // getString throws JSONException when a key is missing, and the catch
                            // covers only that element. For example, with three elements where the
                            // second lacks "capital", only the first and third are added.
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                Oblig_Items society = new Oblig_Items();
                                society.setId(obj.getString("oId"));
                                society.setLibelle(obj.getString("code"));
                                society.setCour_veille(obj.getString("close_cours"));
                                society.setCours(obj.getString("cours"));
                                society.setPourcentage(obj.getString("pourcentage"));
                                society.setLelibel(obj.getString("description"));
                                society.setDate(obj.getString("dat_mod"));
                                society.setVol_titre(obj.getString("volume_echg"));
                                society.setVal_tire(obj.getString("valeur_echg"));
                                society.setHaut(obj.getString("cours_H"));
                                society.setBas(obj.getString("cours_B"));
                                society.setStatu(obj.getString("titre_state"));
                                society.setCapi(obj.getString("capital"));

                                soc_array.add(society);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // The adapter is notified once, after the loop, rather than once per added
                        // item.
                        soc_adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Both paths dismiss the dialog, so a failed request never leaves the spinner up.
                hideDialog();
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded with the charset named in the response headers. Volley falls
                // back to ISO-8859-1 when the headers give none.
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the headers forbid caching, and then the
                    // response is delivered without storing it. Otherwise the server's lifetimes
                    // are replaced with Config.ttl for hard expiry and Config.now for the soft
                    // refresh point.
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    // Both an unknown charset and malformed JSON become a ParseError, which
                    // reaches onErrorResponse and shows the toast.
                    JSONArray result = new JSONArray(jsonString);
                    return Response.success(result, entry);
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
        AppController.getInstance().addToRequestQueue(comptes);

    }


    /**
     * Nulling the field makes repeated calls harmless. This method runs from onResponse, from
     * onErrorResponse, from onResume when offline, and from onDestroy.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
    public boolean isConnected() {
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed
        // before reporting a connection.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();

        // invalidate(key, true) expires the cached entry completely, so an online device fetches
        // fresh data. With false, the entry is only soft-expired, so while offline Volley can
        // still deliver the cached array while it tries the network.
        if (isConnected()) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_OBLI, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_OBLI, false);
            // Offline, the dialog is dismissed at once instead of waiting for the network answer
            // or error.
            hideDialog();

        }
        // The list is emptied before every reload, and the adapter told so. onResponse empties it
        // again before adding, so an answer to a request sent before an earlier pause does not
        // add the rows a second time.
        soc_array.clear();
        soc_adapter.notifyDataSetChanged();
        lesObligations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the request is still pending, so it does not outlive the
        // fragment's activity.
        hideDialog();

    }
    /**
     * Orders by libelle, the value taken from the JSON "code" field, using String.compareTo, which
     * compares case-sensitively. NameComparator2 reverses this by swapping its arguments.
     */
    static class NameComparator implements Comparator<Oblig_Items> {
        public int compare(Oblig_Items o1, Oblig_Items o2) {
            return o1.getLibelle().compareTo(o2.getLibelle());
        }
    }

    static class NameComparator2 implements Comparator<Oblig_Items> {
        public int compare(Oblig_Items o1, Oblig_Items o2) {
            return o2.getLibelle().compareTo(o1.getLibelle());
        }
    }

    static class CoursComparator implements Comparator<Oblig_Items> {
        public int compare(Oblig_Items o1, Oblig_Items o2) {
            // Prices are compared as numbers, not text. For example, "9.75" sorts before "12.5",
            // whereas a string comparison would put "12.5" first. A cours that is not numeric,
            // such as an empty string, makes Double.valueOf throw NumberFormatException during the
            // sort.
            Double cour1 = Double.valueOf(o1.getCours());
            Double cour2 = Double.valueOf(o2.getCours());
            return cour1.compareTo(cour2);
        }
    }

    static class CoursComparator2 implements Comparator<Oblig_Items> {
        public int compare(Oblig_Items o1, Oblig_Items o2) {
            Double cour1 = Double.valueOf(o1.getCours());
            Double cour2 = Double.valueOf(o2.getCours());
            // Same numeric comparison with the operands swapped, which gives descending order.
            return cour2.compareTo(cour1);
        }
    }
}

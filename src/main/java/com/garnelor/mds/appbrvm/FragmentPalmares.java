/*
 * Shows a searchable, sortable list of company entries fetched as a JSON array, and opens a detail
 * fragment for a tapped row. onCreateView builds the list over soc_array, wires three pairs of
 * sort icons and the search box, and shows a progress dialog. onResume then resets the cache entry
 * for Config.URL_SOC according to connectivity, empties the list and calls lesActions. The Volley
 * answer to that call refills soc_array in place and notifies the adapter. The response and error
 * listeners, an offline onResume and onDestroy all end the dialog through hideDialog.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPalmares extends Fragment {

    /**
     * Backs the adapter. It is only ever cleared or added to in place, never replaced, and each
     * change is followed by notifyDataSetChanged so the list view redraws.
     */
    private List<Brvm_Items> soc_array = new ArrayList<Brvm_Items>();
    private ListView soc_listView;
    private SocietyListAdapter soc_adapter;
    private SearchView socsearch;
    /**
     * Taken from getActivity() in onCreate, which runs before onCreateView. It is used for the
     * connectivity check, the error toast and Config.langShow.
     */
    private Context context;
    private ProgressDialog dialog;
    private int page;
    private static final String fileNameAct = "actionfile.json";


    /**
     * Stores the given int in the fragment arguments under the key "someInt", so it survives the
     * framework recreating the fragment.
     */
    public static FragmentPalmares newInstance(int someInt) {
        FragmentPalmares myFragment = new FragmentPalmares();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            context = getActivity();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fm_palmares_layout, container, false);

        Config.langShow(context);

        soc_listView = (ListView) v.findViewById(R.id.society_list);
        // The adapter is handed soc_array itself, which lesActions later empties and refills
        // before calling notifyDataSetChanged.
        soc_adapter = new SocietyListAdapter(getActivity(), soc_array);
        soc_listView.setAdapter(soc_adapter);

        final ImageView img_name = (ImageView)v.findViewById(R.id.byname);
        final ImageView img_cours = (ImageView)v.findViewById(R.id.bycours);
        final ImageView img_cent = (ImageView)v.findViewById(R.id.bycent);

        final ImageView img_name2 = (ImageView)v.findViewById(R.id.byname2);
        final ImageView img_cours2 = (ImageView)v.findViewById(R.id.bycours2);
        final ImageView img_cent2 = (ImageView)v.findViewById(R.id.bycent2);

        // Each column has two icons, and only one of them is visible at a time. Tapping the first
        // hides it, shows its partner and applies one sort; tapping the partner swaps them back
        // and applies the other sort. For example, byname runs sortByName and reveals byname2, and
        // byname2 then runs sortByName2 and reveals byname. Icons of other columns are left
        // unchanged.
        img_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_name.setVisibility(View.GONE);
                img_name2.setVisibility(View.VISIBLE);
                soc_adapter.sortByName(true);
            }
        });

        img_cours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_cours.setVisibility(View.GONE);
                img_cours2.setVisibility(View.VISIBLE);
                soc_adapter.sortByCours(true);

            }
        });

        img_cent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_cent.setVisibility(View.GONE);
                img_cent2.setVisibility(View.VISIBLE);
                soc_adapter.sortByPourcent(true);
            }
        });



        img_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_name.setVisibility(View.VISIBLE);
                img_name2.setVisibility(View.GONE);
                soc_adapter.sortByName2(true);
            }
        });


        img_cours2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_cours.setVisibility(View.VISIBLE);
                img_cours2.setVisibility(View.GONE);
                soc_adapter.sortByCours2(true);
            }
        });

        img_cent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_cent.setVisibility(View.VISIBLE);
                img_cent2.setVisibility(View.GONE);
                soc_adapter.sortByPourcent2(true);

            }
        });


        socsearch = (SearchView) v.findViewById(R.id.soc_search);

        // Stays up until the first response or error, an offline onResume, or onDestroy calls
        // hideDialog.
        dialog = new ProgressDialog(getActivity());
        String messaged = getResources().getString(R.string.op_recharg);
        dialog.setMessage(messaged);
        dialog.show();



        isConnected();

        // Builds the detail arguments from the tapped row's own TextViews rather than from
        // soc_array at position i, so every row layout must contain each of these ids.
        soc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String id, nom, cours, pourcentage, date, domaine, logo, close_cours, volume_echg, valeur_echg, cours_H, cours_B,titre_state,capital ;

                id = ((TextView) view.findViewById(R.id.soc_id)).getText().toString();
                nom = ((TextView) view.findViewById(R.id.soc_name)).getText().toString();
                cours = ((TextView) view.findViewById(R.id.soc_cours)).getText().toString();
                pourcentage = ((TextView) view.findViewById(R.id.soc_pourcentage)).getText().toString();
                date = ((TextView) view.findViewById(R.id.soc_date)).getText().toString();
                domaine = ((TextView) view.findViewById(R.id.soc_domaine)).getText().toString();
                logo = ((TextView) view.findViewById(R.id.soc_logo)).getText().toString();

                close_cours = ((TextView) view.findViewById(R.id.soc_veille)).getText().toString();
                volume_echg = ((TextView) view.findViewById(R.id.soc_voltitre)).getText().toString();
                valeur_echg = ((TextView) view.findViewById(R.id.soc_valtitre)).getText().toString();
                cours_H = ((TextView) view.findViewById(R.id.soc_haut)).getText().toString();
                cours_B = ((TextView) view.findViewById(R.id.soc_bas)).getText().toString();
                titre_state = ((TextView) view.findViewById(R.id.soc_state)).getText().toString();
                capital = ((TextView) view.findViewById(R.id.soc_capi)).getText().toString();


                EntreDetFragment myFragment = new EntreDetFragment();
                // Il faut envoyer les donnees vers l'autre vue
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                bundle.putString("nom",nom);
                bundle.putString("cours", cours);
                bundle.putString("pourcentage", pourcentage);
                bundle.putString("date", date);
                bundle.putString("domaine", domaine);
                bundle.putString("logo", logo);
                bundle.putString("close_cours", close_cours);
                bundle.putString("volume_echg", volume_echg);
                bundle.putString("valeur_echg", valeur_echg);
                bundle.putString("cours_H", cours_H);
                bundle.putString("cours_B", cours_B);
                bundle.putString("titre_state", titre_state);
                bundle.putString("capital", capital);

                myFragment.setArguments(bundle);
                // The replace runs in the fragment manager that holds the parent fragment, so this
                // fragment must be a child of another fragment, and the detail then takes over
                // R.id.fragment_container. addToBackStack(null) lets Back pop the detail off
                // again.
                getParentFragment().getFragmentManager().beginTransaction().replace(R.id.fragment_container,myFragment).addToBackStack(null).commit();

            }
        });

       // Both submitting and every text change pass the query to the adapter's filter, so the list
       // narrows while typing. Submit returns true to mark the event as handled; a change returns
       // false to leave SearchView's own handling in place.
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

        return  v;

    }



    /**
     * Fetches the company array and replaces soc_array's content with one Brvm_Items per
     * element.
     */
    public void lesActions() {

        // A GET of Config.URL_SOC through the app-wide queue. Volley keys its cache by this URL,
        // which is why onResume invalidates exactly this address.
        JsonArrayRequest actionRequest = new JsonArrayRequest(Config.URL_SOC,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response1) {
                        hideDialog();
                        soc_array.clear();

                        // Parsing json
                        for (int i = 0; i < response1.length(); i++) {
                            // The try sits inside the loop, so an element missing any of these
                            // keys makes getString throw and only that element is skipped. For
                            // example, with three elements where the second lacks "fax", two rows
                            // appear.
                            try {

                                JSONObject obj = response1.getJSONObject(i);
                                Brvm_Items items = new Brvm_Items();
                                items.setId(obj.getString("id_societe"));
                                items.setLibelle(obj.getString("code"));
                                items.setCours(obj.getString("cours"));
                                items.setPourcentage(obj.getString("pourcentage"));
                                items.setDate(obj.getString("dat_mod"));
                                items.setDomaine(obj.getString("domaine"));
                                items.setLogo(obj.getString("logo_url"));
                                items.setLelibel(obj.getString("libelle"));
                                items.setDetsoc(obj.getString("adresse"));
                                items.setTelp(obj.getString("telephone"));
                                items.setFax(obj.getString("fax"));
                                items.setEmail(obj.getString("mail"));
                                items.setWeb(obj.getString("website"));
                                items.setCour_veille(obj.getString("close_cours"));
                                items.setVol_titre(obj.getString("volume_echg"));
                                items.setVal_tire(obj.getString("valeur_echg"));
                                items.setHaut(obj.getString("cours_H"));
                                items.setBas(obj.getString("cours_B"));
                                items.setStatu(obj.getString("titre_state"));
                                items.setCapi(obj.getString("capital"));

                                soc_array.add(items);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        soc_adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the dialog just as the success path does, so a failed request does not
                // leave the spinner on screen.
                hideDialog();
                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();

            }
        }) {

            // Decodes the body with the charset named in the response headers and parses it as a
            // single JSON array. A bad charset or malformed JSON becomes a ParseError, which
            // reaches the error listener instead of onResponse.
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry != null) {
                        // Both the hard expiry and the soft expiry come from Config rather than
                        // from the server's cache headers.
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    return Response.success(new JSONArray(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }

            }

            // These three overrides only call the superclass, so delivery and error mapping stay
            // exactly as Volley does them.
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

        AppController.getInstance().addToRequestQueue(actionRequest);
    }

    public boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline. A network that is present must also report isConnected to count.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Nulling the field makes repeat calls harmless, since the response, the error, an offline
     * resume and onDestroy may each call this.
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

        // Online, the cached entry is fully expired, so the next request must reach the server.
        // Offline, it is only soft-expired, so Volley may still hand back the cached array, and
        // the dialog is dismissed right away.
        if (isConnected() == true) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SOC, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SOC, false);
            hideDialog();
        }

        // Cleared before reloading, and the adapter told so. lesActions' answer clears it again
        // before adding, so an answer to a request sent before an earlier pause adds no copy.
        soc_array.clear();
        soc_adapter.notifyDataSetChanged();
        lesActions();
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still showing so it is not left attached to a finishing activity.
        super.onDestroy();
        hideDialog();
    }

}

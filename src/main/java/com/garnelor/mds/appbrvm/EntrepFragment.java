/*
 * Shows a stock exchange's listed companies in a list that can be searched, sorted and filtered by
 * sector, with the quotation date as a heading. onCreateView builds the view, starts the sector
 * request and wires the spinner, sort icons, search box and row clicks. onResume sets how fresh
 * the cached responses must be, based on connectivity, then requests the company list for the
 * all-sectors label and the quotation date. Volley callbacks refill soc_array, which backs the
 * list adapter, append to the date label and fill the spinner, and each spinner selection requests
 * the list again for one sector. A row click passes that row's displayed values to
 * EntreDetFragment, and the nested comparators order items by code, price or percentage in both
 * directions.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrepFragment extends Fragment {
    private static String TAG_LOGO="logo";
    private ListView soc_listView;
    private SearchView socsearch;
    private TextView lastDate;
    /**
     * The list passed to SocietyListAdapter; the company-list response and onResume clear and
     * refill this same object and then notify the adapter, so the adapter must not be given a
     * different list.
     */
    private List<Brvm_Items> soc_array = new ArrayList<Brvm_Items>();
    private SocietyListAdapter soc_adapter;
    private Spinner filtre;
    private ProgressDialog dialog;
    private FavDataSource dataSource;
    private Context context;
    private Spinner secteur;
    /**
     * Last sector array received by getSectors, kept so getId can look up a sector's "sid" by
     * index; null until that response arrives.
     */
    private JSONArray result;
    private ArrayList<String> secteur_list;
    private ArrayAdapter<CharSequence> nadapter;
    /**
     * Language code read from the "lang_list" preference (default "fr") and sent with the sector
     * and company requests.
     */
    String lang;
    /**
     * Localized "all sectors" label, used as the spinner's first entry and as the sector name sent
     * by onResume.
     */
    String lesec;
    NotificationManager manager;
    Notification myNotication;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so soc_array and the other fields
        // outlive the view that onCreateView rebuilds.
        this.setRetainInstance(true);
        context=getActivity();

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Refreshed here because a retained fragment can be attached to a new activity after
        // onCreate ran.
        context = getActivity();
        View v = inflater.inflate(R.layout.fm_society, container, false);

        // The locale is set before any string resource is read, so the title and the all-sectors
        // label come out in the chosen language.
        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");
        LocaleHelper.setLocale(context,lang);
        String title= getResources().getString(R.string.bar_soc);
        lesec=getResources().getString(R.string.all_sectors);

        // The cast requires the host to be an AppCompatActivity with a support action bar,
        // otherwise this line throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(title);
        // Forcer l'affichage en mode portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        lastDate= (TextView) v.findViewById(R.id.cota_date);
        secteur= (Spinner) v.findViewById(R.id.spinnerSect);

        // Progress dialog
        dialog = new ProgressDialog(getActivity());
        String op_recharge=getResources().getString(R.string.op_recharg);
        dialog.setMessage(op_recharge);
        // The dialog is closed by hideDialog, which runs when the company list or its error
        // arrives, in onResume when offline, and in onDestroy.
        dialog.show();

        // Every selection reloads the company list for the chosen sector name, including the first
        // item the spinner reports once getSectName gives it an adapter. That first item is the
        // all-sectors label, so it reloads the full list.
        secteur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String lesecteur=secteur.getItemAtPosition(position).toString();
                lesActionCotees(lesecteur,lang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Created fresh for each view, because getSectName only appends to it; reusing an old list
        // would repeat the entries.
        secteur_list=new ArrayList<String>();
        getSectors();

        ImageView img_name=(ImageView)v.findViewById(R.id.byname);
        ImageView img_cours=(ImageView)v.findViewById(R.id.bycours);
        ImageView img_cent=(ImageView)v.findViewById(R.id.bycent);

        ImageView img_name2=(ImageView)v.findViewById(R.id.byname2);
        ImageView img_cours2=(ImageView)v.findViewById(R.id.bycours2);
        ImageView img_cent2=(ImageView)v.findViewById(R.id.bycent2);

        // Each sort key has two icons and only one is shown at a time. Clicking the visible one
        // swaps it for its partner and calls the matching adapter sort, so clicks alternate
        // between the plain sort and the "2" variant.
        img_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_name.setVisibility(View.GONE);
                img_name2.setVisibility(View.VISIBLE);
                // soc_adapter is assigned further down in this method, but the listener only runs
                // on a click, after the method has returned.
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

        // Undoes the swap made by the first name icon and applies the "2" name sort, so the next
        // click goes back to the first icon.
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


        soc_listView = (ListView) v.findViewById(R.id.society_list);
        soc_adapter = new SocietyListAdapter(getActivity(), soc_array);
        soc_listView.setAdapter(soc_adapter);

        socsearch = (SearchView) v.findViewById(R.id.soc_search);

        //envoi le wallet id et le compte id à EntreDetFragment
       Bundle b=getArguments();
        String walID="";
        String uid="";
        if(b!=null){
            Bundle args = getArguments();
            walID = args.getString("LID");
            uid = args.getString("pid");
        }



        socsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so the SearchView runs no default
                // action of its own.
                soc_adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke so the list narrows as the user types; returning
                // false lets the SearchView keep its default behaviour.
                soc_adapter.getFilter().filter(query);
                return false;
            }
        });

        // Copied into final locals so the anonymous click listener can capture them.
        final String finalWalID = walID;
        final String finalUid = uid;
        soc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The detail values are read from the clicked row's TextViews, not from soc_array,
                // so the row layout must contain every one of these ids or findViewById returns
                // null and getText throws.
                String soc_id = ((TextView) view.findViewById(R.id.soc_id)).getText().toString();
                String bourse_nom = ((TextView) view.findViewById(R.id.soc_name)).getText().toString();
                String bourse_libel = ((TextView) view.findViewById(R.id.nsoclibel)).getText().toString();
                String bourseVal = ((TextView) view.findViewById(R.id.soc_cours)).getText().toString();
                String bourseCent = ((TextView) view.findViewById(R.id.soc_pourcentage)).getText().toString();
                String bourseDate = ((TextView) view.findViewById(R.id.soc_date)).getText().toString();
                String bourseDomaine = ((TextView) view.findViewById(R.id.soc_domaine)).getText().toString();
                String bourseLogo = ((TextView) view.findViewById(R.id.soc_logo)).getText().toString();
                String miclosecours = ((TextView) view.findViewById(R.id.soc_veille)).getText().toString();
                String mivol_titre = ((TextView) view.findViewById(R.id.soc_voltitre)).getText().toString();
                String mival_tire = ((TextView) view.findViewById(R.id.soc_valtitre)).getText().toString();
                String michacours_H = ((TextView) view.findViewById(R.id.soc_haut)).getText().toString();
                String michacours_B = ((TextView) view.findViewById(R.id.soc_bas)).getText().toString();
                String miclotitre_state = ((TextView) view.findViewById(R.id.soc_state)).getText().toString();
                String miclocapital = ((TextView) view.findViewById(R.id.soc_capi)).getText().toString();

                EntreDetFragment fragment=new EntreDetFragment();
                Bundle bundle=new Bundle();
                bundle.putString("id",soc_id);
                bundle.putString("nom",bourse_nom);
                bundle.putString("libelle",bourse_libel);
                bundle.putString("cours",bourseVal);
                bundle.putString("pourcentage",bourseCent);
                bundle.putString("date",bourseDate);
                bundle.putString("domaine",bourseDomaine);
                bundle.putString("logo",bourseLogo);
                bundle.putString("close_cours",miclosecours);
                bundle.putString("volume_echg",mivol_titre);
                bundle.putString("valeur_echg",mival_tire);
                bundle.putString("cours_H",michacours_H);
                bundle.putString("cours_B",michacours_B);
                bundle.putString("titre_state",miclotitre_state);
                bundle.putString("capital",miclocapital);
                //wallet id et uid
                bundle.putString("LID", finalWalID);
                bundle.putString("pid", finalUid);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
               // addToBackStack lets the back button return to this list. Returning calls onResume
               // again, which re-requests the list and the date.
               fragmentManager.beginTransaction().replace(R.id.fragment_container,fragment).addToBackStack(null).commit();

                //Graph Semaine
                GraphSem fragment1=new GraphSem();
                Bundle bundle1=new Bundle();
                bundle1.putString("id",soc_id);

                fragment1.setArguments(bundle1);
                //Graph Mois
                GraphMois fragment2=new GraphMois();
                Bundle bundle2=new Bundle();
                bundle2.putString("id",soc_id);

                fragment2.setArguments(bundle2);

                //Graph Mois
                GraphMois fragment3=new GraphMois();
                Bundle bundle3=new Bundle();
                bundle3.putString("id",soc_id);

                fragment3.setArguments(bundle3);

                //Graph Mois
                GraphMois fragment4=new GraphMois();
                Bundle bundle4=new Bundle();
                bundle4.putString("id",soc_id);

                fragment4.setArguments(bundle4);

            }
        });


        return v;
    }
    // lecture de la date de cotation
    public void laDate(){
        // Fetches the quotation date. Each element's "DAT" string is parsed with the pattern
        // yyyy-MM-dd HH:mm:ss and re-printed as day/month/year, the word "à", then the time,
        // appended to lastDate after a space.
        JsonArrayRequest jsonReq = new JsonArrayRequest(Config.URL_LDAT,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Every element is appended, so a response with several dates leaves
                        // several dates in the label; onResume blanks it before the next request.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String datte=obj.getString("DAT");
                                String frmt="yyyy-MM-dd HH:mm:ss";
                                SimpleDateFormat myDate=new SimpleDateFormat(frmt);
                                Date mnDate = null;
                                try {
                                    mnDate = myDate.parse(datte);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // date illisible : on ne l'affiche pas
                                if (mnDate == null) {
                                    // A string that fails to parse leaves mnDate null, so that
                                    // element is skipped instead of being formatted.
                                    continue;
                                }
                                SimpleDateFormat fmtDate=new SimpleDateFormat("dd/MM/yyyy '\u00e0' HH:mm:ss");
                                String fdate=fmtDate.format(mnDate);
                                lastDate.append(" "+fdate);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            //We maintain the cache
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders gives null when the headers forbid caching, and the
                    // response is then delivered without a cache entry.
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }
                    // Text that is not a JSON array becomes a ParseError, which goes to the empty
                    // error listener, so the date label stays blank.
                    return Response.success(new JSONArray(jsonString), cacheEntry);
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

        // Goes through the application-wide queue, whose cache onResume invalidates by URL.
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    // Liste des Bourses dont les actions sont cotées
    public void lesActionCotees(String secName,String lang) {
        // Requete    JSON POST
        Map<String,String> jsonParams=new HashMap<String, String>();
        jsonParams.put("secName",secName);
        jsonParams.put("lang",lang);

        // POSTs the sector name and language through CustomRequest; the listener receives a JSON
        // object whose "secteurs" array holds one entry per company.
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.URL_SECT,jsonParams,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The previous contents are removed before parsing, so each response
                        // replaces the list rather than adding to it.
                        soc_array.clear();
                        try {
                            JSONArray array=response.getJSONArray("secteurs");
                            for(int i=0;i<array.length();i++){
                                // Each company object must carry every key read below; getString
                                // throws on a missing key. Because the catch is outside the loop,
                                // parsing stops at that entry, and only the companies before it
                                // are kept.
                                JSONObject obj = array.getJSONObject(i);
                                Brvm_Items item = new Brvm_Items();
                                item.setId(obj.getString("id_societe"));
                                item.setLibelle(obj.getString("code"));
                                item.setCours(obj.getString("cours"));
                                item.setPourcentage(obj.getString("pourcentage"));
                                item.setDate(obj.getString("dat_mod"));
                                item.setDomaine(obj.getString("domaine"));
                                item.setLogo(obj.getString("logo_url"));
                                // Détail
                                item.setLelibel(obj.getString("libelle"));
                                item.setDetsoc(obj.getString("adresse"));
                                item.setTelp(obj.getString("telephone"));
                                item.setFax(obj.getString("fax"));
                                item.setEmail(obj.getString("mail"));
                                item.setWeb(obj.getString("website"));
                                // Les items de PLUS
                                item.setCour_veille(obj.getString("close_cours"));
                                item.setVol_titre(obj.getString("volume_echg"));
                                item.setVal_tire(obj.getString("valeur_echg"));
                                item.setHaut(obj.getString("cours_H"));
                                item.setBas(obj.getString("cours_B"));
                                item.setStatu(obj.getString("titre_state"));
                                item.setCapi(obj.getString("capital"));

                                soc_array.add(item);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter is notified and the dialog closed even after a JSON error,
                        // so a partial or empty list is still shown.
                        soc_adapter.notifyDataSetChanged();

                        hideDialog();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed on failure as well, so the user is not left
                        // waiting.
                        hideDialog();
                        // The toast needs an attached activity; after the fragment is detached,
                        // getActivity would return null.
                        if(isAdded()){
                           Toast.makeText(getActivity(),"Connexion impossible...",Toast.LENGTH_LONG).show();
                        }


                    }
                })
        {

            // Same cache handling as in laDate: the charset comes from the headers, and when a
            // cache entry exists its ttl and softTtl are replaced with the values from Config.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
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

        AppController.getInstance().addToRequestQueue(jsonReq);

    }
    private void getSectors() {
        // Requests the sector names for the current language as a form-encoded POST parameter
        // taken from getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.URL_SPINSEC,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject j = null;
                        try {
                            j = new JSONObject(response);
                            // Stored in the field so that getId can later look up sector ids by
                            // index.
                            result = j.getJSONArray("result");
                            //recup des noms de secteur dans getSectName
                            getSectName(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On failure the spinner gets no adapter, so no selection fires and the sector
                    // filter stays empty.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("lang",lang);
                return params;

            }
        };

        // Uses a queue created here rather than the AppController queue used by the other
        // requests.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the spinner entries: the all-sectors label first, then each sector's "nom" in
     * response order. With three sectors the spinner therefore has four items, and the sector at
     * result index 0 sits at spinner position 1.
     */
    private void getSectName(JSONArray j) {
        //Traversing through all the items in the json array
        secteur_list.add(lesec);
        for (int i = 0; i < j.length(); i++) {
            try {
                //Getting json object
                JSONObject json = j.getJSONObject(i);
                //Adding the name of the sector to array
                secteur_list.add(json.getString("nom"));

            } catch (JSONException e) {
                // The catch is inside the loop, so an entry without "nom" is skipped and the
                // remaining sectors are still added.
                e.printStackTrace();
            }
        }
        //Setting adapter to show the items in the spinner
        secteur.setAdapter(new ArrayAdapter<String>(context, R.layout.spinner_item, secteur_list));
    }

    //Method to get sector id in a specified position
    private String getId(int position) {
        // Returns an empty string when the index is out of range or the entry has no "sid".
        // position indexes result directly, and result has no entry for the all-sectors label.
        String id="";
        try {
            //Getting object of given index
            JSONObject json = result.getJSONObject(position);

            //Fetching id from that object
            id=json.getString("sid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Returning id

        return id;

    }


    /** Teste la connexion internet
     */
    public boolean isConnected() {
        // Reports true only when an active network exists and is connected; no active network
        // counts as offline.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setting the field to null makes repeated calls harmless. The dialog can be closed from the
     * response, the error, onResume and onDestroy, in any order.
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
        // When online, the cached entries for the three URLs are fully expired so they must be
        // fetched again. When offline, only their soft lifetime is cleared, so cached data can
        // still be shown while a refresh is attempted.
        if(isConnected()){
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SECT,true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SPINSEC,true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_LDAT,true);
        }else{
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SECT,false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_SPINSEC,false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_LDAT,false);
            // Offline there may be no response to close the dialog, so it is closed here.
            hideDialog();
        }
        // Always reloads with the all-sectors label, whatever the spinner currently shows.
        lesActionCotees(lesec,lang);
        laDate();
        // This runs before either response arrives, because Volley delivers results on the main
        // thread after onResume returns. The list and the date label are therefore blank when the
        // new data is added.
        soc_array.clear(); lastDate.setText("");soc_adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the fragment's activity window.
        hideDialog();

    }

    //Comparators pour le tri

    static class NameComparator implements Comparator<Brvm_Items> {
        @Override
        public int compare(Brvm_Items b1, Brvm_Items b2) {
            return b1.getLibelle().compareTo(b2.getLibelle());
        }
    }
    /**
     * Same key as NameComparator, but the arguments are swapped, which reverses the order.
     */
    static class NameComparator2 implements Comparator<Brvm_Items> {
        @Override
        public int compare(Brvm_Items b1, Brvm_Items b2) {
            return b2.getLibelle().compareTo(b1.getLibelle());
        }
    }
    /**
     * Compares prices as numbers, not text: "9" sorts before "12.5", while a string comparison
     * would put "12.5" first. Each value must parse as a double, otherwise Double.valueOf throws
     * NumberFormatException.
     */
    static class CoursComparator implements Comparator<Brvm_Items> {
        @Override
        public int compare(Brvm_Items b1, Brvm_Items b2) {
            return (Double.valueOf(b1.getCours())).compareTo(Double.valueOf(b2.getCours()));
        }
    }
    /**
     * Descending price order, obtained by swapping the arguments of the numeric comparison.
     */
    static class CoursComparator2 implements Comparator<Brvm_Items> {
        @Override
        public int compare(Brvm_Items b1, Brvm_Items b2) {
            return (Double.valueOf(b2.getCours())).compareTo(Double.valueOf(b1.getCours()));
        }
    }
    /**
     * Numeric comparison of the percentage strings, so "-1.5" sorts before "0.8". Each value must
     * parse as a double.
     */
    static class PercentComparator implements Comparator<Brvm_Items> {
        @Override
        public int compare(Brvm_Items b1, Brvm_Items b2) {
            return (Double.valueOf(b1.getPourcentage())).compareTo(Double.valueOf(b2.getPourcentage()));
        }
    }
    /**
     * Descending percentage order, obtained by swapping the arguments; the largest change comes
     * first.
     */
    static class PercentComparator2 implements Comparator<Brvm_Items> {
        @Override
        public int compare(Brvm_Items b1, Brvm_Items b2) {
            return (Double.valueOf(b2.getPourcentage())).compareTo(Double.valueOf(b1.getPourcentage()));
        }
    }
}

/*
 * Shows the list of quoted companies. Creating the view locks portrait orientation and shows a
 * progress dialog. It then starts three fetches: sector names for the spinner, the last quote date
 * for a TextView, and the company rows that fill soc_array behind a SocietyListAdapter. Each sort
 * column has two arrow icons; clicking the visible one swaps it for its partner and asks the
 * adapter for that icon's order. Search text goes to the adapter's filter. Tapping a row copies
 * that row's displayed values, plus the incoming LID and pid arguments, into a Bundle and replaces
 * the fragment container with EntreDetFragment on the back stack.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntrepFragmentSector extends Fragment {

    private SearchView socsearch;
    private ListView soc_listView;
    private SocietyListAdapter soc_adapter;

    /**
     * The adapter holds this same list, so rows that the company response appends show up after
     * notifyDataSetChanged. The field belongs to the fragment, not the view, so its contents
     * survive a trip to the back stack.
     */
    private List<Brvm_Items> soc_array = new ArrayList<>();
    private static String TAG_LOGO = "logo";

    /**
     * Set back to null by hideDialog, so a later dismiss call finds nothing and does nothing.
     */
    private ProgressDialog dialog;

    private Spinner secteur;
    private Spinner filtre;
    private ArrayAdapter<CharSequence> nadapter;
    /**
     * The raw sector array from the last sector response. getId reads entries from it by index.
     */
    private JSONArray result;
    private ArrayList<String> secteur_list;
    private TextView lastDate;

    public EntrepFragmentSector() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fm_society, container, false);
        // Forces portrait each time the view is built. Nothing in this class switches it back.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Sociétés côtées");
        lastDate=view.findViewById(R.id.cota_date);
        secteur=view.findViewById(R.id.spinnerSect);
        secteur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String item = secteur.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A new list on every view creation, so the "Tous secteurs" entry and the sector names are
        // not added twice when the fragment comes back from the back stack. It must exist before
        // getSectors, because the response writes into it.
        secteur_list = new ArrayList<String>();
        getSectors();
        final ImageView img_name=view.findViewById(R.id.byname);
        final ImageView img_cours=view.findViewById(R.id.bycours);
        final ImageView img_cent=view.findViewById(R.id.bycent);
        final ImageView img_name2=view.findViewById(R.id.byname2);
        final ImageView img_cours2=view.findViewById(R.id.bycours2);
        final ImageView img_cent2=view.findViewById(R.id.bycent2);

        // Each icon pair works as a toggle. The icon that is visible says which of the pair's two
        // adapter sorts the next tap applies, and the tap then shows the other icon.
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

        soc_listView = (ListView) view.findViewById(R.id.society_list);
        // Emptied before the requests below are queued, so rows from an earlier visit are not
        // shown twice. A resume without a new view keeps the list.
        soc_array.clear();
        // Built before either request is queued, so the company response always finds an adapter
        // to notify.
        soc_adapter = new SocietyListAdapter(getActivity(), soc_array);
        soc_listView.setAdapter(soc_adapter);

        socsearch=view.findViewById(R.id.soc_search);

        // Shown before the requests start. The company request closes it on success or error, and
        // onDestroy closes it if the fragment goes away first.
        dialog=new ProgressDialog(getActivity());
        dialog.setMessage("Chargement en cours...");
        dialog.show();

        // These stay empty strings when the fragment has no arguments. They are passed on
        // unchanged to the detail fragment as LID and pid.
        String walID="";
        String uid="";
        if (getArguments() != null) {
            Bundle bundle2 = getArguments();
            walID=bundle2.getString("LID");
            uid=bundle2.getString("pid");

        }
        //Volley
        JsonArrayRequest request_date=new JsonArrayRequest(Config.URL_LDAT, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Every element adds one space and its DAT value to the end of lastDate's existing
                // text. Two elements therefore give two dates in a row. Because lastDate is a
                // fresh view on each creation, dates do not pile up across visits.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        String mydate= obj.getString("DAT");
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-mm-dd");
                        Date dateObj = null;
                        try {
                            dateObj = inputFormat.parse(mydate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/mm/yyyy");
                        String formattedDate = dateObj != null ? outputFormat.format(dateObj) : mydate;
                        lastDate.append(" "+formattedDate);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The response can arrive after the fragment has left its activity. A Toast needs
                // a context, so the message is skipped in that case.
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Connexion impossible...", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request_date);

        // This response and its error dismiss the progress dialog. The date request leaves it
        // showing.
        JsonArrayRequest request=new JsonArrayRequest(Config.URL_SOC, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Called before the loop, so the dialog closes even when every row fails to parse.
                hideDialog();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        // A row that lacks any of the keys below throws at that getString, and the
                        // whole row is skipped while the other rows are still added. For example,
                        // with 3 rows where the second has no "fax", 2 rows are shown.
                        JSONObject obj = response.getJSONObject(i);
                        Brvm_Items cours = new Brvm_Items();
                        cours.setId(obj.getString("id_societe"));
                        cours.setLibelle(obj.getString("code"));
                        cours.setCours(obj.getString("cours"));
                        cours.setPourcentage(obj.getString("pourcentage"));
                        cours.setDate(obj.getString("date_cours"));
                        cours.setDomaine(obj.getString("domaine"));
                        cours.setLogo(obj.getString("logo_url"));
                        cours.setLelibel(obj.getString("libelle"));
                        cours.setDetsoc(obj.getString("adresse"));
                        cours.setTelp(obj.getString("telephone"));
                        cours.setFax(obj.getString("fax"));
                        cours.setEmail(obj.getString("mail"));
                        cours.setWeb(obj.getString("website"));
                        cours.setCour_veille(obj.getString("close_cours"));
                        cours.setVol_titre(obj.getString("volume_echg"));
                        cours.setVal_tire(obj.getString("valeur_echg"));
                        cours.setHaut(obj.getString("cours_H"));
                        cours.setBas(obj.getString("cours_B"));
                        cours.setStatu(obj.getString("titre_state"));
                        cours.setCapi(obj.getString("capital"));

                        // This appends without clearing. The list is emptied in onCreateView,
                        // because the field outlives the view when the fragment returns from the
                        // back stack.
                        soc_array.add(cours);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Notified once after all rows are added, not once per row.
                soc_adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Connexion impossible...", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);

        // Submit and change both filter with the full query text. Submit returns true to mark the
        // event as handled, and change returns false.
        socsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                soc_adapter .getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                soc_adapter .getFilter().filter(query);
                return false;
            }
        });

        // The anonymous click listener can only capture effectively final locals, so the argument
        // values are copied here.
        final String finalWalID = walID;
        final String finalUid = uid;
        soc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Values are read from the tapped row's views, not from soc_array by position.
                // This way they match the row that is shown even after filtering or sorting has
                // moved it. It relies on the adapter filling these hidden fields for each row.
                TextView idSoc = view.findViewById(R.id.soc_id);
                String id_det = idSoc.getText().toString();
                TextView nameSoc = view.findViewById(R.id.soc_name);
                String name_det = nameSoc.getText().toString();
                TextView coursSoc = view.findViewById(R.id.soc_cours);
                String cours_det = coursSoc.getText().toString();
                TextView pourcSoc = view.findViewById(R.id.soc_pourcentage);
                String pourcentage_det = pourcSoc.getText().toString();
                TextView dateSoc = view.findViewById(R.id.soc_date);
                String date_det = dateSoc.getText().toString();
                TextView domaineSoc = view.findViewById(R.id.soc_domaine);
                String domaine_det = domaineSoc.getText().toString();
                TextView logoSoc = view.findViewById(R.id.soc_logo);
                String logo_det = logoSoc.getText().toString();
                TextView veilleSoc = view.findViewById(R.id.soc_veille);
                String veille_det = veilleSoc.getText().toString();
                TextView volSoc = view.findViewById(R.id.soc_voltitre);
                String vol_det = volSoc.getText().toString();
                TextView valSoc = view.findViewById(R.id.soc_valtitre);
                String val_det = valSoc.getText().toString();
                TextView hautSoc = view.findViewById(R.id.soc_haut);
                String haut_det = hautSoc.getText().toString();
                TextView basSoc = view.findViewById(R.id.soc_bas);
                String bas_det = basSoc.getText().toString();
                TextView stateSoc = view.findViewById(R.id.soc_state);
                String state_det = stateSoc.getText().toString();
                TextView capiSoc = view.findViewById(R.id.soc_capi);
                String capi_det = capiSoc.getText().toString();

                EntreDetFragment detFragment = new EntreDetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", id_det);
                bundle.putString("nom", name_det);
                bundle.putString("cours", cours_det);
                bundle.putString("pourcentage", pourcentage_det);
                bundle.putString("date", date_det);
                bundle.putString("domaine", domaine_det);
                bundle.putString("logo", logo_det);
                bundle.putString("close_cours", veille_det);
                bundle.putString("volume_echg", vol_det);
                bundle.putString("valeur_echg", val_det);
                bundle.putString("cours_H", haut_det);
                bundle.putString("cours_B", bas_det);
                bundle.putString("titre_state",state_det);
                bundle.putString("capital",capi_det);
                bundle.putString("LID", finalWalID);
                bundle.putString("pid", finalUid);

                detFragment.setArguments(bundle);
                // replace together with addToBackStack means Back returns here. That rebuilds the
                // view through onCreateView, which clears the list and fetches the data again.
                FragmentManager fm=getFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.fragment_container,detFragment);
                ft.addToBackStack(null);
                ft.commit();

                GraphSem weeklychart=new GraphSem();
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", id_det);
                weeklychart.setArguments(bundle1);

                GraphMois montlychart=new GraphMois();
                Bundle bundle2 = new Bundle();
                bundle2.putString("id", id_det);
                montlychart.setArguments(bundle2);

                GraphMois m1=new GraphMois();
                Bundle bundle3 = new Bundle();
                bundle3.putString("id", id_det);
                m1.setArguments(bundle3);

                GraphMois m2=new GraphMois();
                Bundle bundle4 = new Bundle();
                bundle4.putString("id", id_det);
                m2.setArguments(bundle4);
            }
        });
        return view;
    }
    /**
     * Uses a request queue created with Volley.newRequestQueue for this one request, not the
     * AppController queue. The error listener is empty, so after a failure the spinner never gets
     * an adapter.
     */
    private void getSectors(){
        StringRequest stringRequest = new StringRequest(Config.URL_SPINSEC, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = null;
                try {
                    // The parsed "result" array is kept in the field before the labels are built,
                    // so getId can later look up entries by index.
                    jsonObject = new JSONObject(s);
                    result = jsonObject.getJSONArray("result");
                    getSectName(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
    /**
     * Puts "Tous secteurs" first, so spinner position p ≥ 1 shows element p − 1 of the array, as
     * long as no entry is skipped. An entry without "nom" is left out, which shifts every later
     * label up by one.
     */
    private void getSectName(JSONArray j){
        secteur_list.add("Tous secteurs");
        for(int i=0;i<j.length();i++){
            try {
                JSONObject json = j.getJSONObject(i);
                secteur_list.add(json.getString("nom"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The response may arrive after the fragment is detached. In that case there is no context
        // to build the adapter, and the spinner keeps its old state.
        if (getActivity() != null)
            secteur.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, secteur_list));
    }
    /**
     * Returns the "sid" of the entry at the given index. It returns an empty string when that
     * index is out of range or the entry has no "sid", because org.json throws JSONException for
     * both.
     */
    private String getId(int position){
        String id="";
        try {
            JSONObject jsonObject = result.getJSONObject(position);
            id=jsonObject.getString("sid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the fragment.
        hideDialog();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sorts by what getCours returns, using compareTo. Each class named with a 2 at the end swaps
     * t1 and t2, which gives the reverse order of its partner.
     */
    static class CoursComparator implements Comparator<Brvm_Items>
    {
        @Override
        public int compare(Brvm_Items t1, Brvm_Items t2) {
            return t1.getCours().compareTo(t2.getCours());
        }
    }
    static class CoursComparator2 implements Comparator<Brvm_Items>
    {
        @Override
        public int compare(Brvm_Items t1, Brvm_Items t2) {
            return t2.getCours().compareTo(t1.getCours());
        }
    }
    /**
     * Sorts by the code set through setLibelle, not by the full name set through setLelibel.
     */
    static class NameComparator implements Comparator<Brvm_Items>
    {
        @Override
        public int compare(Brvm_Items t1, Brvm_Items t2) {
            return t1.getLibelle().compareTo(t2.getLibelle());
        }
    }
    static class NameComparator2 implements Comparator<Brvm_Items>
    {
        @Override
        public int compare(Brvm_Items t1, Brvm_Items t2) {
            return t2.getLibelle().compareTo(t1.getLibelle());
        }
    }
    /**
     * Sorts by the value set from the "pourcentage" key of each row.
     */
    static class PercentComparator implements Comparator<Brvm_Items>
    {
        @Override
        public int compare(Brvm_Items t1, Brvm_Items t2) {
            return t1.getPourcentage().compareTo(t2.getPourcentage());
        }
    }
    static class PercentComparator2 implements Comparator<Brvm_Items>
    {
        @Override
        public int compare(Brvm_Items t1, Brvm_Items t2) {
            return t2.getPourcentage().compareTo(t1.getPourcentage());
        }
    }
}

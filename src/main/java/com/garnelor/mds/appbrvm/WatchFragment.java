/*
 * Shows the user's watch list of favorite securities, with optional price alerts. When the view is
 * built it reads each saved favorite from FavDataSource and posts one Volley request for each.
 * Each entry in a response is parsed, paired with the min and max stored for that favorite, and
 * appended to soc_array, which WatchListAdapter holds by reference. Tapping a row reads the values
 * back from that row's views and opens ObligDetFragment or EntreDetFragment on the back stack. The
 * instance is retained across configuration changes, and the database is closed in onPause and
 * reopened in onResume.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchFragment extends Fragment {
    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public WatchFragment() {
    }
    /**
     * Progress dialog that hideDialog2 dismisses and clears.
     */
    private ProgressDialog dialogg;
    /**
     * The adapter holds this same list object, so rows appended here and rows deleted in the
     * adapter change one shared list. Because the instance is retained, the list also survives
     * view rebuilds.
     */
    private List<Brvm_Items_Fav> soc_array = new ArrayList<Brvm_Items_Fav>();
    private ListView soc_listView;
    private WatchListAdapter soc_adapter;
    private Context context;
    ImageView mAdd;
    ImageView bt_trash;
    /**
     * Set when the help screen is opened from the menu. onResume reads it and rebuilds the view
     * once, then resets it.
     */
    boolean refresh;
    BottomNavigationViewEx bottomMenu;
    NotificationManager manager;
    String lang;
    private EditText coursmin;
    private EditText coursmax;
    private FavDataSource dataSource;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with soc_array and refresh, across configuration changes instead of
        // recreating the fragment.
        setRetainInstance(true);
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fm_watch, container, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Applies the saved language, defaulting to "fr", before the titles and messages below are
        // loaded.
        lang = prefs.getString("lang_list", "fr");
        LocaleHelper.setLocale(context, lang);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String barre = getResources().getString(R.string.bar_fav);
        String nowatch = getResources().getString(R.string.show_favoris);
        String alertwatch = getResources().getString(R.string.show_alert);
        String socTitle = getResources().getString(R.string.bar_soc);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(barre);
        manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        bottomMenu = (BottomNavigationViewEx)getActivity().findViewById(R.id.bottom_nav);
        bottomMenu.setVisibility(View.VISIBLE);
        // Makes group 0 of the bottom menu non-checkable, so no bottom item shows as selected on
        // this screen.
        bottomMenu.getMenu().setGroupCheckable(0,false,true);
        // With favorite notifications on (default off), DemoWatch opens only on the first visit,
        // because the firstime flag is set to false right after. With them off, the show_alert
        // toast appears every time the view is built.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notif_favoris", false)){
            SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean firstime = prefs1.getBoolean("firstime", true);
            if (firstime) {
                startActivity(new Intent(getActivity(), DemoWatch.class));
                // commit writes the flag synchronously, so later visits see false.
                prefs1.edit().putBoolean("firstime", false).commit();
            }
        }else {
            Toast.makeText(context, alertwatch, Toast.LENGTH_LONG).show();
        }
        setHasOptionsMenu(true);
        coursmin = (EditText)rootView.findViewById(R.id.prixone);
        coursmax = (EditText)rootView.findViewById(R.id.prixtwo);
        mAdd     = (ImageView) rootView.findViewById(R.id.addwatch);
        // Opens EntrepFragment, as the add_action menu item does, and also sets the action bar
        // title to the bar_soc text.
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntrepFragment fragment = new EntrepFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(socTitle);
            }
        });
        // Without arguments both stay empty strings. If the arguments lack a key, getString
        // returns null for it. Only the non-OBLIGATION detail path forwards them.
        String LID = "";
        String pid = "";


        if (getArguments() != null) {
            Bundle args = getArguments();
            LID = args.getString("LID");
            pid = args.getString("pid");
        }

        soc_listView = (ListView)rootView.findViewById(R.id.society_list);
        soc_adapter = new WatchListAdapter(getActivity(), soc_array);
        soc_listView.setAdapter(soc_adapter);
        dataSource = new FavDataSource(getActivity());
        dataSource.open();
        // Column 1 is the favorite's id, sent as sid. Columns 2 and 3 are its stored min and max
        // alert prices, which are copied into every item built from that favorite's response.
        Cursor cursor = dataSource.getAllFavoriteIDS();
        if (cursor.moveToFirst()) {
            do {

                String idd = cursor.getString(1);
                String min = cursor.getString(2);
                String max = cursor.getString(3);
                Map<String, String> params = new HashMap<>();
                params.put("sid", idd);
                // Each favorite gets its own POST that sends only sid. The requests complete
                // independently, so rows are appended as responses arrive and their order need not
                // match the cursor's.
                CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                        Config.URL_FAVORITE, params,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // Each object in user_favorite becomes one row. A missing key
                                    // throws JSONException, which stops the loop but keeps the
                                    // rows this response already added.
                                    JSONArray society = response.getJSONArray("user_favorite");

                                    for (int i = 0; i < society.length(); i++) {
                                        JSONObject soc_data = society.getJSONObject(i);
                                        Brvm_Items_Fav b = new Brvm_Items_Fav();
                                        b.setId(soc_data.getString("sid"));
                                        b.setLibelle(soc_data.getString("code"));
                                        b.setPourcentage(soc_data.getString("pourcentage"));
                                        b.setCours(soc_data.getString("cours"));
                                        b.setDate(soc_data.getString("dat_mod"));
                                        b.setLogo(soc_data.getString("logo_url"));
                                        b.setDomaine(soc_data.getString("domaine"));
                                        b.setLelibel(soc_data.getString("libelle"));
                                        b.setDetsoc(soc_data.getString("adresse"));
                                        b.setCour_veille(soc_data.getString("close_cours"));
                                        b.setVol_titre(soc_data.getString("volume_echg"));
                                        b.setVal_tire(soc_data.getString("valeur_echg"));
                                        b.setHaut(soc_data.getString("cours_H"));
                                        b.setBas(soc_data.getString("cours_B"));
                                        b.setStatu(soc_data.getString("titre_state"));
                                        b.setCapi(soc_data.getString("capital"));
                                        b.setTypcode(soc_data.getString("type_code"));
                                        b.setCours_min(min);
                                        b.setCours_max(max);

                                        soc_array.add(b);

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs after a parse error as well, so rows added before the
                                // failure are still drawn.
                                soc_adapter.notifyDataSetChanged();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // A failed request only shows the show_favoris toast. Requests for
                                // other favorites carry on.
                                Toast.makeText(context, nowatch, Toast.LENGTH_LONG).show();

                            }
                        });
                AppController.getInstance().addToRequestQueue(jsonObjReq);

            } while (cursor.moveToNext());
        }
        soc_listView.setItemsCanFocus(true);
        // Copied into final locals so the click listener below can capture them.
        final String finalUid = pid;
        final String finalWalID = LID;
        soc_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                // Values are read from the row's views, which fillValues filled, not from
                // soc_array. Numeric fields therefore arrive as formatted text: a price of 12500.4
                // is passed as "12,500" in an English locale, not as the raw string.
                String soc_id = ((TextView)parentView.findViewById(R.id.soc_id)).getText().toString();
                String soc_name = ((TextView)parentView.findViewById(R.id.soc_name)).getText().toString();
                String soc_cours = ((TextView)parentView.findViewById(R.id.soc_cours)).getText().toString();
                String soc_pourcentage = ((TextView)parentView.findViewById(R.id.soc_pourcentage)).getText().toString();
                String soc_date = ((TextView)parentView.findViewById(R.id.soc_date)).getText().toString();
                String soc_domaine = ((TextView)parentView.findViewById(R.id.soc_domaine)).getText().toString();
                String soc_logo = ((TextView)parentView.findViewById(R.id.soc_logo)).getText().toString();
                String soc_veille = ((TextView)parentView.findViewById(R.id.soc_veille)).getText().toString();
                String soc_voltitre = ((TextView)parentView.findViewById(R.id.soc_voltitre)).getText().toString();
                String soc_valtitre = ((TextView)parentView.findViewById(R.id.soc_valtitre)).getText().toString();
                String soc_haut = ((TextView)parentView.findViewById(R.id.soc_haut)).getText().toString();
                String soc_bas = ((TextView)parentView.findViewById(R.id.soc_bas)).getText().toString();
                String soc_state = ((TextView)parentView.findViewById(R.id.soc_state)).getText().toString();
                String soc_capi = ((TextView)parentView.findViewById(R.id.soc_capi)).getText().toString();
                String soc_tcode = ((TextView)parentView.findViewById(R.id.soc_tcode)).getText().toString();
                bt_trash = (ImageView) parentView.findViewById(R.id.delete);
                // Type code OBLIGATION opens ObligDetFragment. Any other value, including an empty
                // one, opens EntreDetFragment, which also receives LID and pid.
                if(!soc_tcode.isEmpty() && soc_tcode.equals("OBLIGATION")){
                    ObligDetFragment soc_det = new ObligDetFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("id", soc_id);
                    args1.putString("nom", soc_name);
                    args1.putString("cours", soc_cours);
                    args1.putString("pourcentage", soc_pourcentage);
                    args1.putString("date", soc_date);
                    args1.putString("domaine", soc_domaine);
                    args1.putString("logo", soc_logo);
                    args1.putString("close_cours", soc_veille);
                    args1.putString("volume_echg", soc_voltitre);
                    args1.putString("valeur_echg", soc_valtitre);
                    args1.putString("cours_H", soc_haut);
                    args1.putString("cours_B", soc_bas);
                    args1.putString("titre_state", soc_state);
                    args1.putString("capital", soc_capi);

                    soc_det.setArguments(args1);

                    // Adding to the back stack makes Back return here, which builds this view
                    // again and fetches the favorites once more.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, soc_det)
                            .addToBackStack(null)
                            .commit();
                    ObligGraphSem sem = new ObligGraphSem();
                    Bundle obligs = new Bundle();
                    obligs.putString("id",soc_id);
                    sem.setArguments(obligs);

                }else{
                    EntreDetFragment soc_det = new EntreDetFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("id", soc_id);
                    args1.putString("nom", soc_name);
                    args1.putString("cours", soc_cours);
                    args1.putString("pourcentage", soc_pourcentage);
                    args1.putString("date", soc_date);
                    args1.putString("domaine", soc_domaine);
                    args1.putString("logo", soc_logo);
                    args1.putString("close_cours", soc_veille);
                    args1.putString("volume_echg", soc_voltitre);
                    args1.putString("valeur_echg", soc_valtitre);
                    args1.putString("cours_H", soc_haut);
                    args1.putString("cours_B", soc_bas);
                    args1.putString("titre_state", soc_state);
                    args1.putString("capital", soc_capi);
                    args1.putString("LID", finalWalID);
                    args1.putString("pid", finalUid);
                    soc_det.setArguments(args1);

                    getFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, soc_det)
                            .addToBackStack(null)
                            .commit();
                    GraphSem sem = new GraphSem();
                    Bundle obligs = new Bundle();
                    obligs.putString("id",soc_id);
                    sem.setArguments(obligs);
                }


            }
        });
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu_fav, MenuInflater inflater_fav) {
        super.onCreateOptionsMenu(menu_fav, inflater_fav);
        // Adds the watch_menu items to the activity's options menu. setHasOptionsMenu in
        // onCreateView makes this method get called.
        inflater_fav.inflate(R.menu.watch_menu, menu_fav);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item_fav) {
        int idfav = item_fav.getItemId();
        // Opens the help screen and sets refresh so onResume rebuilds the list on return. Unlike
        // the other branches it does not return true, so the superclass result is returned.
        if (idfav == R.id.menu_quest) {
            startActivity(new Intent(getActivity(), DemoWatch.class));
            refresh = true;
        } else if (idfav == R.id.add_action) {
            EntrepFragment widget = new EntrepFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, widget)
                    .addToBackStack(null)
                    .commit();
            return true;
        } else if (idfav == R.id.add_oblig) {
            FragmentObligWallet obliga = new FragmentObligWallet();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, obliga)
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item_fav);
    }

    /**
     * Scales dp by densityDpi over DENSITY_DEFAULT (160) and truncates the result. For example, 16
     * dp at 480 dpi gives 16 × 3 = 48 px.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void onPause() {
        // Pairs with the open in onResume, so the database is closed while the fragment is paused.
        dataSource.close();
        super.onPause();
    }


    @Override
    public void onResume() {

        dataSource.open();
        super.onResume();
        // Empties the shared list so that rows kept by the retained instance do not remain beside
        // the rows that the new requests append.
        soc_array.clear();
        // Dismisses the notification posted with id 11.
        manager.cancel(11);
        if (refresh) {
            refresh = false;
            // Detaching and reattaching destroys and rebuilds this view, so onCreateView reloads
            // the favorites after the help screen closes.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    public void hideDialog2( )
    {
        // Does nothing when there is no dialog, and because it clears the field, a second call
        // does nothing either.
        if (dialogg != null)
        {
            dialogg.dismiss();
            dialogg = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

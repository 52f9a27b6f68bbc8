/*
 * Shows two lists of listed shares, one filled from Config.URL_UP and one from Config.URL_DW, and
 * opens a detail screen when a row is tapped. onCreateView binds each ListView to its adapter over
 * a field-held list and shows a loading dialog. onResume then clears both lists and starts
 * lesActionUp and lesActionDown, whose Volley answers refill the lists in place and call
 * notifyDataSetChanged. Both requests share the dialog through hideDialog, and both overwrite the
 * lifetimes of their cache entries with Config values. A row tap reads the values back from the
 * row's TextViews and hands them to EntreDetFragment in a Bundle, together with the LID and pid
 * arguments.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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

public class FragmentAction  extends Fragment {

    /**
     * Backing lists for the two adapters, which receive these list objects in onCreateView. The
     * listeners only clear and add to them, then call notifyDataSetChanged, so the views redraw
     * from the same objects.
     */
    private List<Brvm_Items> ac_up_array = new ArrayList<Brvm_Items>();
    private List<Brvm_Items> ac_dw_array = new ArrayList<Brvm_Items>();
    private ListView ac_up_listview;
    private ListView ac_dw_listview;
    private ActionDwAdapter ac_dw_adapter;
    private ActionUpAdapter ac_up_adapter;

    private static final String fileNameUp = "upfile.json";
    private static final String fileNameDw = "dwfile.json";

    private ProgressDialog dialog;

    /**
     * Set from getActivity() in onCreate. It is used for the toasts, for Config.langShow and for
     * the connectivity check in onResume, all of which run after onCreate.
     */
    private Context context;

    private int page;
    private static final String TAG = "FILEBV";


    /**
     * Creates the fragment with page stored under the "someInt" key of its arguments Bundle.
     * onCreateView later reads LID and pid from that same Bundle.
     */
    public static FragmentAction newInstance(int page) {
        FragmentAction fragment = new FragmentAction();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity for later callbacks; isConnected dereferences it, so it must be
        // set before onResume runs.
        context = getActivity();
    }


    // Récupération des actions
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_action_layout, container, false);
        Config.langShow(context);

        ac_up_listview = (ListView) view.findViewById(R.id.up_action_list);
        ac_dw_listview = (ListView) view.findViewById(R.id.dw_action_list);

        // Both adapters must exist before onResume, because onResume and the request answers call
        // notifyDataSetChanged on them; onCreateView runs earlier in the lifecycle.
        ac_up_adapter = new ActionUpAdapter(getActivity(), ac_up_array);
        ac_up_listview.setAdapter(ac_up_adapter);

        ac_dw_adapter = new ActionDwAdapter(getActivity(), ac_dw_array);
        ac_dw_listview.setAdapter(ac_dw_adapter);

        // A single loading dialog serves both requests. Whichever answer or error arrives first
        // dismisses it. hideDialog then sets the field to null, so the dialog is not shown again
        // until the view is recreated.
        dialog = new ProgressDialog(getActivity());
        String message = getResources().getString(R.string.op_recharg);
        dialog.setMessage(message);
        dialog.show();

        // Both default to the empty string when there are no arguments. If arguments exist but
        // lack a key, Bundle.getString returns null, and that null is what gets passed on to the
        // detail screen.
        String LID = "", pid = "";
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            LID = bundle.getString("LID");
            pid = bundle.getString("pid");
        }

        // Copied into final locals so the anonymous click listeners can capture them.
        final String finalWalID = LID;
        final String finalUid = pid;

        // Details actions
        ac_up_listview.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

                // The values are read back from the tapped row's own TextViews, so every id below
                // must exist in the row layout the adapter inflates. A missing id makes
                // findViewById return null, and the getText call throws.
                String id = ((TextView) view.findViewById(R.id.ac_id)).getText().toString();
                String libel = ((TextView) view.findViewById(R.id.ac_libel)).getText().toString();
                String volume = ((TextView) view.findViewById(R.id.ac_volume)).getText().toString();
                String pourcent = ((TextView) view.findViewById(R.id.ac_pourcent)).getText().toString();
                String date = ((TextView) view.findViewById(R.id.ac_date)).getText().toString();
                String domaine = ((TextView) view.findViewById(R.id.ac_domaine)).getText().toString();
                String logo = ((TextView) view.findViewById(R.id.ac_logo)).getText().toString();
                String veille = ((TextView) view.findViewById(R.id.soc_veille)).getText().toString();
                String voltitre = ((TextView) view.findViewById(R.id.soc_voltitre)).getText().toString();
                String valtitre = ((TextView) view.findViewById(R.id.soc_valtitre)).getText().toString();
                String haut = ((TextView) view.findViewById(R.id.soc_haut)).getText().toString();
                String bas = ((TextView) view.findViewById(R.id.soc_bas)).getText().toString();
                String state = ((TextView) view.findViewById(R.id.soc_state)).getText().toString();
                String capi = ((TextView) view.findViewById(R.id.soc_capi)).getText().toString();

                // The detail Bundle maps row fields onto the keys used here; for example, the
                // ac_volume text goes under "cours" and the soc_veille text under "close_cours".
                EntreDetFragment fragment = new EntreDetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("nom", libel);
                bundle.putString("cours", volume);
                bundle.putString("pourcentage", pourcent);
                bundle.putString("date", date);
                bundle.putString("domaine", domaine);
                bundle.putString("logo", logo);

                bundle.putString("close_cours", veille);
                bundle.putString("volume_echg", voltitre);
                bundle.putString("valeur_echg", valtitre);
                bundle.putString("cours_H", haut);
                bundle.putString("cours_B", bas);
                bundle.putString("titre_state", state);
                bundle.putString("capital", capi);

                bundle.putString("LID", finalWalID);
                bundle.putString("pid", finalUid);

                fragment.setArguments(bundle);

                // The transaction goes through the parent fragment's manager, so this fragment
                // must sit inside another fragment; otherwise getParentFragment() returns null and
                // this line throws. addToBackStack(null) lets Back return to the lists.
                FragmentManager fm = getParentFragment().getFragmentManager();
                FragmentTransaction tx = fm.beginTransaction();
                tx.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();

            }
        });

        ac_dw_listview.setOnItemClickListener(new ListView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

                // This does the same as the up-list listener apart from the list it is attached
                // to, so any change to the keys has to be made in both.
                String id = ((TextView) view.findViewById(R.id.ac_id)).getText().toString();
                String libel = ((TextView) view.findViewById(R.id.ac_libel)).getText().toString();
                String volume = ((TextView) view.findViewById(R.id.ac_volume)).getText().toString();
                String pourcent = ((TextView) view.findViewById(R.id.ac_pourcent)).getText().toString();
                String date = ((TextView) view.findViewById(R.id.ac_date)).getText().toString();
                String domaine = ((TextView) view.findViewById(R.id.ac_domaine)).getText().toString();
                String logo = ((TextView) view.findViewById(R.id.ac_logo)).getText().toString();
                String veille = ((TextView) view.findViewById(R.id.soc_veille)).getText().toString();
                String voltitre = ((TextView) view.findViewById(R.id.soc_voltitre)).getText().toString();
                String valtitre = ((TextView) view.findViewById(R.id.soc_valtitre)).getText().toString();
                String haut = ((TextView) view.findViewById(R.id.soc_haut)).getText().toString();
                String bas = ((TextView) view.findViewById(R.id.soc_bas)).getText().toString();
                String state = ((TextView) view.findViewById(R.id.soc_state)).getText().toString();
                String capi = ((TextView) view.findViewById(R.id.soc_capi)).getText().toString();

                EntreDetFragment fragment = new EntreDetFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("nom", libel);
                bundle.putString("cours", volume);
                bundle.putString("pourcentage", pourcent);
                bundle.putString("date", date);
                bundle.putString("domaine", domaine);
                bundle.putString("logo", logo);

                bundle.putString("close_cours", veille);
                bundle.putString("volume_echg", voltitre);
                bundle.putString("valeur_echg", valtitre);
                bundle.putString("cours_H", haut);
                bundle.putString("cours_B", bas);
                bundle.putString("titre_state", state);
                bundle.putString("capital", capi);
                bundle.putString("LID", finalWalID);
                bundle.putString("pid", finalUid);

                fragment.setArguments(bundle);

                FragmentManager fm = getParentFragment().getFragmentManager();
                FragmentTransaction tx = fm.beginTransaction();
                tx.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();

            }
        });

        return view;

    }

    // Principales actions en baisse
    public void lesActionDown() {

        // Builds a GET for the falling-shares array at Config.URL_DW and queues it on
        // AppController's shared queue. The answer comes back later on the main thread through the
        // listeners below.
        JsonArrayRequest jsonActDw = new JsonArrayRequest(Config.URL_DW,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Dismisses the shared dialog on the first answer, whether that is this
                        // one or the up list's. The second call finds the field null and does
                        // nothing.
                        hideDialog();
                        // Clearing before the loop leaves the list with only this answer's
                        // entries, even if an earlier answer had already filled it.
                        ac_dw_array.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // The try sits inside the loop, so a JSONException skips only that
                            // element. For example, in an array of 10 where item 3 lacks
                            // "capital", getString throws for that item and 9 items are added.
                            try {

                                JSONObject obj = response.getJSONObject(i);
                                Brvm_Items brvm_items = new Brvm_Items();

                                brvm_items.setId(obj.getString("id_societe"));
                                brvm_items.setLibelle(obj.getString("code"));
                                brvm_items.setCours(obj.getString("cours"));
                                brvm_items.setPourcentage(obj.getString("pourcentage"));
                                brvm_items.setDate(obj.getString("dat_mod"));
                                brvm_items.setLogo(obj.getString("logo_url"));
                                brvm_items.setLelibel(obj.getString("libelle"));
                                brvm_items.setCour_veille(obj.getString("close_cours"));
                                brvm_items.setVol_titre(obj.getString("volume_echg"));
                                brvm_items.setVal_tire(obj.getString("valeur_echg"));
                                brvm_items.setHaut(obj.getString("cours_H"));
                                brvm_items.setBas(obj.getString("cours_B"));
                                brvm_items.setStatu(obj.getString("titre_state"));
                                brvm_items.setCapi(obj.getString("capital"));

                                ac_dw_array.add(brvm_items);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // A single notify after the loop redraws the list once, for the whole
                        // answer.
                        ac_dw_adapter.notifyDataSetChanged();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        // Every Volley failure, including a ParseError from parseNetworkResponse,
                        // ends here with the same message.
                        Toast.makeText(context,"Connexion impossible...", Toast.LENGTH_LONG).show();
                    }
                })

        {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    // When an entry is built, its lifetimes are replaced by Config.ttl and
                    // Config.now whatever the server's headers say. Volley refreshes an entry
                    // after softTtl and stops using it after ttl.
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONArray(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    // Both decoding failures become a ParseError, which Volley hands to the error
                    // listener above.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            // These overrides only call the superclass, so delivery still reaches the listeners
            // given in the constructor.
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
        // The cached entry for this URL may answer before the network does, depending on how
        // onResume invalidated it.
        AppController.getInstance().addToRequestQueue(jsonActDw);
    }

    // Principales actions en hausse
    public void lesActionUp() {

        // Same flow as lesActionDown but against Config.URL_UP, filling ac_up_array and
        // ac_up_adapter; each entry also reads the "domaine" field.
        JsonArrayRequest jsonActUp = new JsonArrayRequest(Config.URL_UP,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        hideDialog();
                        ac_up_array.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);
                                Brvm_Items brvm_items = new Brvm_Items();

                                brvm_items.setId(obj.getString("id_societe"));
                                brvm_items.setLibelle(obj.getString("code"));
                                brvm_items.setCours(obj.getString("cours"));
                                brvm_items.setPourcentage(obj.getString("pourcentage"));
                                brvm_items.setDate(obj.getString("dat_mod"));

                                brvm_items.setLogo(obj.getString("logo_url"));
                                brvm_items.setLelibel(obj.getString("libelle"));

                                brvm_items.setDomaine(obj.getString("domaine"));

                                brvm_items.setCour_veille(obj.getString("close_cours"));
                                brvm_items.setVol_titre(obj.getString("volume_echg"));
                                brvm_items.setVal_tire(obj.getString("valeur_echg"));
                                brvm_items.setHaut(obj.getString("cours_H"));
                                brvm_items.setBas(obj.getString("cours_B"));
                                brvm_items.setStatu(obj.getString("titre_state"));
                                brvm_items.setCapi(obj.getString("capital"));

                                ac_up_array.add(brvm_items);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        ac_up_adapter.notifyDataSetChanged();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        Toast.makeText(context,"Connexion impossible...", Toast.LENGTH_LONG).show();
                    }
                })

        {
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                    // Same cache rewrite as the down request, so both lists' cached answers age at
                    // the same rate.
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONArray(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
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

        AppController.getInstance().addToRequestQueue(jsonActUp);

    }

    // Connexion internet
    public boolean isConnected() {
        // Returns true only when an active network exists and reports itself connected. With no
        // active network, getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    // Hide dialog
    public void hideDialog() {
        // Setting the field to null after dismissing turns later calls into no-ops. That lets both
        // answers, both error paths, onPause and the offline branch of onResume call this in any
        // order.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    // Activity - Fragment cycle de vie

    @Override
    public void onStart(){
        super.onStart();
        Log.d(TAG, "onStart() called");
    }

    @Override
    public void onPause(){
        super.onPause();
        // Dismissing here keeps the dialog from staying attached to a paused activity. Because the
        // field is now null, the dialog does not come back on resume.
        hideDialog();
        Log.d(TAG, "onPause() called");
    }

    @Override
    public void onResume(){
        super.onResume();
        // Cache.invalidate with true marks the stored entry fully expired, so the next request
        // goes to the network. With false, only the soft lifetime is cleared, so Volley can still
        // deliver the cached array while it tries to refresh. When offline, the dialog is
        // dismissed at once.
        if(isConnected()) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_UP, true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DW, true);
        }else{
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_UP, false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DW, false);
            hideDialog();
        }
        // The lists are cleared before refetching, and the adapters told so. Each answer clears
        // its list again before adding, so an answer to a request sent before an earlier pause
        // does not add a second copy.
        ac_dw_array.clear();
        ac_up_array.clear();
        ac_dw_adapter.notifyDataSetChanged();
        ac_up_adapter.notifyDataSetChanged();
        // The up request is queued before the down request, but their answers can arrive in either
        // order.
        lesActionUp();
        lesActionDown();
        Log.d(TAG, "onResume TOP () called");
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.d(TAG, "onStop() called");
    }

}

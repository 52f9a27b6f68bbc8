/*
 * Shows the wallet entries for one list id passed in the fragment arguments. On view creation it
 * clears the backing list, posts the id to Config.URL_WULISTE through AppController's request
 * queue, and fills the list from the "user_wallet_list" array in the reply before refreshing the
 * adapter. Volley delivers both callbacks on the main thread, so the list is only changed there.
 * Tapping a row attaches a click handler to that row's edit button, which shows the row's wallet
 * id in a toast.
 */
package com.garnelor.mds.appbrvm;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWalletEditListe extends Fragment {
    private ListView wal_listView;
    private WalletEditListAdapter wal_adapter;
    /**
     * Shared with the adapter by reference; entries cleared or added here show in the list after
     * notifyDataSetChanged.
     */
    private List<Wallet_User_Items> wal_array = new ArrayList<Wallet_User_Items>();
    private ProgressDialog dialog;
    TextView wName;

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_user_wallet_edit, container, false);

        // The cast requires the host to be an AppCompatActivity, whose action bar then shows the
        // up arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);
        wName = (TextView) rootView.findViewById(R.id.wallet_name);
        wal_listView = (ListView) rootView.findViewById(R.id.edit_wallet_list);
        wal_adapter = new WalletEditListAdapter(getActivity(), wal_array);
        wal_listView.setAdapter(wal_adapter);
        // The view is rebuilt on return from the back stack and the request below reloads every entry.
        wal_array.clear();
        Bundle args = getArguments();
        // The arguments must be set; with none, args is null and the getString call throws
        // NullPointerException.
        final String lid = args.getString("LID");
        final String libelle = args.getString("libelle");
        wName.setText(libelle);

        Map<String, String> params = new HashMap<>();
        // The list id is the only POST parameter, sent under "LID".
        params.put("LID", lid);
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.URL_WULISTE, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray jarray = null;
                        try {
                            // A missing array key throws JSONException into the catch; entries
                            // added before a failure stay and still show, since the refresh below
                            // runs either way.
                            jarray = response.getJSONArray("user_wallet_list");
                            // Each object needs all seven keys; a missing key throws and ends the
                            // loop at that entry.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject obj = jarray.getJSONObject(i);
                                Wallet_User_Items m = new Wallet_User_Items();
                                m.setId(obj.getString("sid"));
                                m.setLibelle(obj.getString("nom"));
                                m.setN_action(obj.getString("nbre_walet"));
                                m.setM_action(obj.getString("montant"));
                                m.setPourcentage(obj.getString("pourcentage"));
                                m.setCours(obj.getString("cours"));
                                m.setDate(obj.getString("date"));
                                wal_array.add(m);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing failed, so the list shows whatever was
                        // added.
                        wal_adapter.notifyDataSetChanged();
                        hideDialog();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        // The fragment may no longer be attached when the error arrives, and
                        // getActivity then returns null.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


        AppController.getInstance().addToRequestQueue(jsonReq);
        wal_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id
            ) {
                // The button's listener is set only once its row has been tapped, and each tap
                // sets it again with the row's current id.
                Button bt_edit = (Button) view.findViewById(R.id.wbt_edit);
                // The id is read from the row's uwal_id view and captured as final for the
                // listener below.
                final String wID = ((TextView) view.findViewById(R.id.uwal_id)).getText().toString();
                bt_edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getActivity(), "wal cliker " + wID, Toast.LENGTH_SHORT).show();


                    }

                });



            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from wal_array when the fragment comes back to the front.
        wal_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    /**
     * Dismisses the dialog and clears the field; when it is already null nothing happens, so
     * repeated calls from onResponse, onErrorResponse and onDestroy have no effect.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

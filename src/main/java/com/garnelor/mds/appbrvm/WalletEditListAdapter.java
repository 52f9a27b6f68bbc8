/*
 * Binds each wallet line to an editable list row with a delete button and an edit button. Delete
 * asks for confirmation, then posts the line's id through a CustomRequest queued on AppController.
 * A positive response removes that item from the shared list and redraws. Edit opens a dialog
 * filled with the line's price, amount and count, and its Ok button only reads the typed count
 * back in a toast. One ProgressDialog and the edit dialog's views live in fields, so each later
 * getView call or edit click overwrites what earlier ones stored.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletEditListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * items is the constructor's list, not a copy, so removals here also change the caller's list;
     * searchArrayList starts as that same object and is reassigned only by updateResults.
     */
    private List<Wallet_User_Items> items, searchArrayList;
    private TextView acName,acUnit,acTotal;
    private EditText acNbre;
    /**
     * A single progress dialog for the whole adapter: every getView call replaces it, and
     * hideDialog sets it to null after dismissing it.
     */
    private ProgressDialog dialogg;


    public WalletEditListAdapter(Activity activity, List<Wallet_User_Items> items) {
        this.activity = activity;
        this.items = items;
        searchArrayList=items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first bind and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fm_user_wallet_edit_row, null);

        TextView uwalId            = (TextView)convertView.findViewById(R.id.uwal_id);
        TextView uwalDate            = (TextView)convertView.findViewById(R.id.uwal_date);
        TextView uwalSoc             = (TextView)convertView.findViewById(R.id.uwal_name);
        TextView uwalCours           = (TextView)convertView.findViewById(R.id.uwal_cours);
        TextView uwalPourcent        = (TextView)convertView.findViewById(R.id.uwal_pourcentage);
        TextView uwalNbreAction      = (TextView)convertView.findViewById(R.id.uwal_naction);
        TextView uwalMAction         = (TextView)convertView.findViewById(R.id.uwal_maction);
        Button deleteBtn             = (Button) convertView.findViewById(R.id.wbt_delete);
        Button editBtn               = (Button) convertView.findViewById(R.id.wbt_edit);
        // This dialog replaces the one stored by the previous bind, so a delete response later
        // shows whichever dialog was created last.
        dialogg = new ProgressDialog(activity);
        dialogg.setMessage("Traitement en cours...");
        Wallet_User_Items w = items.get(position);

        // Copied into finals so the click listeners below capture this row's values.
        final String wActID                  = w.getId();
        final  String acLibel = w.getLibelle();
        final String acCours = w.getCours();
        final String acNbres = w.getN_action();
        final String acMt = w.getM_action();

        // Delete runs in two steps: a Oui/Non confirmation, and only on Oui a POST to the server.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){


                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                notifyDataSetChanged();
                                final Map<String, String > params ;
                                CustomRequest jsonReq;

                                params = new HashMap<String, String>();
                                // The server receives the line to delete under the key sid, taken
                                // from the item's id.
                                params.put("sid", wActID);

                                // Success means "operation" parses to 1, or 2 when that was the
                                // wallet's last line; the "report" text is shown either way. A
                                // missing field throws JSONException, which is only printed.
                                jsonReq = new CustomRequest(Request.Method.POST, Config.URL_WUACT_DEL, params,
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response)  {
                                                // The stored dialog is shown when the response
                                                // arrives and dismissed by hideDialog before this
                                                // callback returns.
                                                dialogg.show();
                                                try {
                                                    String operaction       = response.getString("operation");
                                                    String rapport       = response.getString("report");
                                                    // For example, operation "2" removes the row and "0"
                                                    // only shows the report; text that is not a number
                                                    // throws NumberFormatException, which this catch
                                                    // does not handle.
                                                    if (Integer.valueOf(operaction)>=1){
                                                        // Wallet_User_Items does not override equals, so
                                                        // this removes this exact instance from the shared
                                                        // list.
                                                        items.remove(w);
                                                        // updateResults only records the list and notifies;
                                                        // getCount reads items, which has already lost the
                                                        // entry.
                                                        updateResults(items);
                                                        notifyDataSetChanged();
                                                        Toast.makeText(activity,rapport,Toast.LENGTH_SHORT).show();
                                                        hideDialog();
                                                    }else
                                                        Toast.makeText(activity, rapport,Toast.LENGTH_SHORT).show();

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Runs on both branches; after the success branch's
                                                // earlier call dialogg is null, so this second call
                                                // does nothing.
                                                hideDialog();
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network or server error dismisses the dialog and shows
                                        // Volley's message in a long toast.
                                        hideDialog();
                                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });

                                notifyDataSetChanged();

                                // Nothing is sent until the request joins the shared queue; Volley
                                // then calls one of the two listeners on the main thread.
                                AppController.getInstance().addToRequestQueue(jsonReq);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Suppression annulée si réponse "non"
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Permet la création de l'alerte
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Voulez-vous vraiment Supprimer l'action ?").setPositiveButton("Oui", dialogClickListener)
                        .setNegativeButton("Non", dialogClickListener).show();
                notifyDataSetChanged();

            }
        });

        // Edit shows the row's title, price, amount and count in a dialog; nothing from it is sent
        // or saved.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(activity,"Button clicker"+wActID, Toast.LENGTH_SHORT).show();

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                // acNbre is the field from the dialog inflated by the most recent
                                // edit click, so this reads the count typed there.
                                String nbreAction=acNbre.getText().toString();

                                Toast.makeText(activity,"Suis OK"+nbreAction, Toast.LENGTH_SHORT).show();

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Each click inflates a fresh dialog view, and its three views replace those of
                // any earlier edit dialog in the adapter fields.
                View myView = View.inflate(activity,R.layout.fm_action_edit_dialog, null);

                acUnit = (TextView)myView.findViewById(R.id.ac_unitaire) ;
                acTotal = (TextView)myView.findViewById(R.id.ac_montant) ;
                acNbre = (EditText) myView.findViewById(R.id.ac_nbre) ;

                acUnit.setText(acCours);
                acTotal.setText(acMt);
                acNbre.setText(acNbres);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(acLibel);
                builder.setView(myView);
                builder.setPositiveButton("Ok", dialogClickListener);
                builder.setNegativeButton("Annuler", dialogClickListener).show();
            }
        });



        // Text is set on every bind, so a recycled view does not keep another row's values.
        uwalPourcent.setText(w.getPourcentage());
        uwalSoc.setText(w.getLibelle());
        uwalCours.setText(w.getCours());
        uwalDate.setText(w.getDate());
        uwalNbreAction.setText(w.getN_action());
        uwalMAction.setText(w.getM_action());
        uwalId.setText(w.getId());

        return convertView;
    }

    /**
     * Records the given list and asks the list view to redraw; what it draws still comes from
     * items.
     */
    public void updateResults(List<Wallet_User_Items> results) {
        searchArrayList = results;
        //Triggers the list update
        notifyDataSetChanged();
    }

    /**
     * Dismisses and clears the stored dialog; a second call, or a call before any row is bound,
     * does nothing.
     */
    public void hideDialog() {
        if (dialogg != null) {
            dialogg.dismiss();
            dialogg = null;
        }
    }

}

/*
 * Shows the logged-in user's wallet screen. Identity fields come from the session; the total
 * balance and wallet count are fetched from the server. The grid of wallets loads in two stages:
 * one request returns the wallet ids, then one detail request runs for each id. A long press
 * starts a multi-select deletion mode, and two buttons open dialogs to create a wallet or record a
 * deposit. Every server call is a CustomRequest placed on the shared AppController queue. After a
 * successful change, the screen is rebuilt by replacing this fragment in fragment_container with a
 * new WalletFragment rather than by editing the current views.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views and adapter are rebuilt on each onCreateView, while the retained instance
 * keeps the fields between view creations.
 */
public class WalletFragment extends Fragment {

    /**
     * Bound in onCreateView. recupCoast holds the formatted total balance, and the grid click
     * handler reads it back as text to pass to the detail screen.
     */
    private TextView wWpid, wWmail, wName, wCpte, wMoney, wWalt, txLog, recupCoast;
    private ImageView btLog;
    private Button mAddwalt, mDepot;
    private GridView listView;
    /**
     * Adapter over the shared array list; it also keeps its own set of selected positions for the
     * delete mode.
     */
    private WalletAdapter adapter;
    /**
     * Backing list shared with the adapter: detail responses append to it and deletion removes
     * from it through the adapter. It is reassigned in onCreateView before the adapter is built,
     * so the adapter and the later appends use the same instance.
     */
    private List<Wallet_Item> array = new ArrayList<>();
    /**
     * Each progress dialog has its own hide method: dialog for loading, dialogg for deletion,
     * dialoggg for create and deposit, reload_dialog for the refresh after a success.
     */
    private ProgressDialog dialog, dialogg, dialoggg, reload_dialog;
    BottomNavigationViewEx bottomMenu;
    private Context context;
    private JSONArray result;
    private ArrayList<String> society_list;
    private Spinner socS_list;
    private ArrayAdapter<CharSequence> nadapter;
    private AlertDialog.Builder walletDialogBuilder;
    private EditText newWallet, depot, acSNbre, prix_buy;
    /**
     * Holds the last parsed "operation" code from a delete response; every delete callback writes
     * to this one field.
     */
    int val = 0;
    /**
     * Deposit success message, read in onCreateView, so walletAddMoney depends on a view having
     * been created first.
     */
    String crediOk;

    // TASK LOG
    private static final String TAG = "WALIN2";

    /**
     * Created in onCreateView; onResume also calls it, so it must be set before the first resume.
     */
    SessionManager session;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public WalletFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity re-creation, but onCreateView still runs again and
        // rebuilds the list, adapter and listeners.
        setRetainInstance(true);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Refreshed here too, because a retained instance may now belong to a new activity.
        context = getActivity();
        session = new SessionManager(getActivity());
        // Login is checked before the session map is read for the user's details.
        session.checkLogin();

        // On gonfle le layout et on le redéfini par defaut
        View view = inflater.inflate(R.layout.fm_wallet, container, false);
        // Locks the host activity to portrait while this screen is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bottomMenu = (BottomNavigationViewEx)getActivity().findViewById(R.id.bottom_nav);
        // Makes menu group 0 of the bottom bar non-checkable, so no bottom item shows as selected
        // on this screen.
        bottomMenu.getMenu().setGroupCheckable(0, false, true);

        //GETTING STRING RESSOURCES
        crediOk = getResources().getString(R.string.wal_dep_ok);

        // ME DEFINIS LE TITRE DE LA ACTION BAR
        String waln = getResources().getString(R.string.bar_wallet);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(waln);

        // VOUS DECLAREZ CELA ICI POUR INDIQUER QUE CE FRAGMENT A UN MENU
        setHasOptionsMenu(true);

        // RECUPERE LE SESSION MANAGER
        HashMap<String, String> user = session.getUserDetails();

        // NAME
        String id = user.get("pid");
        // These six session values are captured by the button listeners and passed on to the
        // dialog methods; id is also sent as "pid" in every request.
        String nom = user.get("name");

        // EMAIL
        String email = user.get("email");

        // WALLET
        String compte = user.get("compte");
        String bank = user.get("money");
        // The wallet value is stored under the "bedou" key in the session map.
        String wallet = user.get("bedou");

        // ID DECONNEXION
        txLog = (TextView)view.findViewById(R.id.tx_logout);
        // Both the logout text and the logout icon call session.logoutUser().
        btLog = (ImageView)view.findViewById(R.id.bt_logout);

        //LOG OUT
        txLog.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) { session.logoutUser(); }

        });

        btLog.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) { session.logoutUser(); }

        });

        // A fresh list for each view creation; items from an earlier view are not carried over.
        array = new ArrayList<>();
        listView = (GridView) view.findViewById(R.id.walet_list);
        adapter = new WalletAdapter(getActivity(), array);
        listView.setAdapter(adapter);

        // MULTY SELECTION
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){

            registerForContextMenu(listView);

        } else {

            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        }

        // Drives multi-select deletion: the title counts the checked cells, the adapter tracks the
        // selection, and the delete item asks for confirmation.
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Capture le nombre d'item selectionné
                final int checkedCount = listView.getCheckedItemCount();

                mode.setTitle(checkedCount + getResources().getString(R.string.op_chooz));
                // The adapter keeps its own selection, read later by getSelectedIds. It is toggled
                // once per change, so the grid's checked state and the adapter's set stay in step.
                adapter.toggleSelection(position);

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning true lets the action mode start with the delete menu.
                mode.getMenuInflater().inflate(R.menu.wallet_del_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    // Deletion asks for confirmation first; one listener handles both the confirm
                    // and the cancel button.
                    case R.id.menu_delet:

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:

                                        dialogg = new ProgressDialog(getActivity());
                                        dialogg.setMessage("Suppression en cours...");

                                        // Keys are grid positions and values are selected flags,
                                        // in ascending key order.
                                        SparseBooleanArray touchedCourseItems = adapter.getSelectedIds();
                                        CustomRequest jsonsObjRequ;
                                        // Answers still awaited; the last one reloads the overview.
                                        final int[] left = {touchedCourseItems.size()};

                                        dialogg.show();
                                        // Walks from the highest position down, because
                                        // adapter.remove shifts later items. With positions 1 and
                                        // 4 selected, 4 is removed first, so position 1 still
                                        // points to the same item. A forward walk would remove 1
                                        // first, and position 4 would then hold the item that was
                                        // at 5.
                                        for (int i = (touchedCourseItems.size() - 1); i >= 0; i--) {
                                            if (touchedCourseItems.valueAt(i)) {
                                                Wallet_Item selectedItem = (Wallet_Item) adapter.getItem(touchedCourseItems.keyAt(i));
                                                // The id is captured before the item is removed from
                                                // the adapter below.
                                                final String wID = selectedItem.getWallet_id();

                                                // REQUETE VOLLEY
                                                Map<String, String> params2 = new HashMap<String, String>();
                                                params2.put("LID", wID);
                                                // id is the session value captured from
                                                // onCreateView.
                                                params2.put("pid", id);

                                                jsonsObjRequ = new CustomRequest(Request.Method.POST,
                                                        Config.URL_WALLET_DEL, params2, new Response.Listener<JSONObject>() {

                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {
                                                            String messa = response.getString("operation");
                                                            final String mess2 = response.getString("report");
                                                            // An "operation" of 1 shows the fixed success text;
                                                            // any other value shows the server's "report" text.
                                                            val = Integer.valueOf(messa);

                                                            if (val == 1){
                                                                Toast.makeText(context, context.getString(R.string.op_del_port), Toast.LENGTH_SHORT).show();
                                                            }else {
                                                                Toast.makeText(context, mess2, Toast.LENGTH_SHORT).show();
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // On reactualise une fois toutes les suppressions traitées.
                                                        if (--left[0] == 0 && isAdded()) {
                                                            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new WalletFragment()).commitAllowingStateLoss();
                                                        }
                                                    }

                                                }, new Response.ErrorListener() {

                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Error path: dismisses the delete progress dialog
                                                        // if it is still set.
                                                        hideDialog2();
                                                        // MESSAGE I18
                                                        String op_err = "Erreur";
                                                        Toast.makeText(context, op_err , Toast.LENGTH_LONG).show();

                                                        if (--left[0] == 0 && isAdded()) {
                                                            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new WalletFragment()).commitAllowingStateLoss();
                                                        }
                                                    }

                                                });

                                                adapter.notifyDataSetChanged();

                                                // Configure la requête
                                                AppController.getInstance().addToRequestQueue(jsonsObjRequ);

                                                // Removed from the grid right away, before the
                                                // server answers; the reload after the last answer
                                                // then shows the server's list.
                                                adapter.remove(selectedItem);
                                            }
                                        }

                                        // Runs as soon as all requests are queued, not when they
                                        // finish. finish() then closes the action mode.
                                        hideDialog2();
                                        mode.finish();

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Here dialog is the callback's DialogInterface, that is,
                                        // the confirmation dialog, not the loading dialog field.
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };

                        // WE HIDE LOADING SCREEN
                        hideDialog2();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        // RECUPERE LES STRING RESOURCES
                        String op_quest = getResources().getString(R.string.op_del_quest);
                        String op_questg = getResources().getString(R.string.op_del_quest_ng);
                        String op_dl_by = getResources().getString(R.string.op_del_bty);
                        String op_dl_bl = getResources().getString(R.string.op_del_btn);
                        // The question and its follow-up are shown on two lines; both buttons use
                        // the same listener.
                        builder.setMessage(op_quest + "\n" + op_questg).setPositiveButton(op_dl_by, dialogClickListener)
                                .setNegativeButton(op_dl_bl, dialogClickListener).show();

                        return true;

                    // Other action items are left unhandled, so the framework may handle them.
                    default: return false;
                }
            }

            // Nothing is reset here; the adapter's selection is only rebuilt when the view is
            // recreated.
            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

        });

        // Loading dialog with the reload text. The balance and detail handlers dismiss it through
        // hideDialog, as do the view and fragment teardown.
        dialog = new ProgressDialog(getActivity());
        String wallch = getResources().getString(R.string.op_recharg);
        dialog.setMessage(wallch);

        // Recuperer le scale textView.
        wWpid = (TextView)view.findViewById(R.id.uWid);
        wWmail = (TextView)view.findViewById(R.id.uWmail);
        wName = (TextView)view.findViewById(R.id.uWname);
        wCpte = (TextView)view.findViewById(R.id.uWcompte);
        wMoney = (TextView)view.findViewById(R.id.uWcoast);
        recupCoast = (TextView)view.findViewById(R.id.uWcoast2);
        wWalt = (TextView)view.findViewById(R.id.uWportef);

        // Ajouter un portfeuille
        mAddwalt = (Button)view.findViewById(R.id.addWalet);

        // On déclare le button
        mDepot = (Button)view.findViewById(R.id.bt_depot);

        // ON INVISIBLISE LE BUTTON
        mAddwalt.setVisibility(View.GONE);
        mDepot.setVisibility(View.GONE);

        // On ajoute un portefeuille
        mAddwalt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Je lance la fonction du dialog
                walletNameDialog(id, email, nom, compte, bank, wallet);
            }

        });

        // POP UP DE SAISI DE DEPOT
        mDepot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Je lance la fonction du dialog
                walletAddMoney(id, email, nom, compte, bank, wallet);
            }

        });

        // Only a logged-in user gets the buttons and the server requests; otherwise the grid stays
        // empty.
        if(session.isLoggedIn() == true){

            mAddwalt.setVisibility(View.VISIBLE);
            mDepot.setVisibility(View.VISIBLE);

            // Formats with the default locale's grouping separator; in an English locale 1500000
            // becomes "1,500,000".
            final DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
            df.applyPattern("#,###");
            double money = Double.valueOf(bank);

            // Session values are rendered as HTML, so entities in them are decoded.
            wWpid.setText(Html.fromHtml(id));
            wWmail.setText(Html.fromHtml(email));
            wName.setText(Html.fromHtml(nom));

            // SHOW PORTFOLIO BALANCE, RETRIVING IT.
            Map<String, String> params = new HashMap<String, String>();
            // This one map is sent by both the balance request and the wallet-id request.
            params.put("pid", id);

            CustomRequest jsonreq = new CustomRequest(Request.Method.POST,
                    Config.URL_USER, params, new Response.Listener<JSONObject>(){

                @Override
                public void onResponse(JSONObject response) {

                    // Returns null if the body has no "user_details" array or parsing throws.
                    UserDetails uZR = parseUsersJSONResponse(response);

                    // isAdded guards getResources(), which would throw once the fragment is
                    // detached.
                    if(isAdded() && uZR != null){

                        // RECUPERE LES STRING RESOURCES
                        String wSold = getResources().getString(R.string.wal_sold);
                        String withaf = getResources().getString(R.string.cfa);
                        String Wallet = getResources().getString(R.string.wallet);

                        // "--" : solde absent de la réponse, affiché tel quel.
                        String total_porte = uZR.getMoney().equals("--") ? "--" : df.format(Double.valueOf(uZR.getMoney()));
                        // For example, "1500000" is shown as a space, the wal_sold text, then
                        // "1,500,000", a space and the cfa text.
                        wMoney.setText(" " + wSold + total_porte + " " + withaf);
                        recupCoast.setText(" " + total_porte + " " + withaf);
                        wWalt.setText(Wallet + uZR.getWallet());

                    }

                    //HIDING THE LOADING VIEW
                    hideDialog();
                }
            }, new Response.ErrorListener() {
                // Failures are ignored: the balance views keep their layout text and the loading
                // dialog is not dismissed here.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            AppController.getInstance().addToRequestQueue(jsonreq);

            // SHOW PORTFOLIO MONEY, RETRIVING IT.
            wCpte.setText(Html.fromHtml("Cpte : " + compte));

            // REQUETE VOLLEY
            CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                    Config.URL_WLISTEONLY, params, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {

                        // Parsing json object response
                        // response will be a json object
                        JSONArray wallet_array = response.getJSONArray("wallet_liste");

                        // One detail request per id. Requests run at once and append in the order
                        // they answer, so the grid order may differ from this list's order.
                        for (int a = 0; a < wallet_array.length(); a++){

                            JSONObject json = wallet_array.getJSONObject(a);
                            String id_wallet = json.getString("LID");

                            Map<String, String> ms = new HashMap<String, String>();
                            ms.put("pid", id);
                            ms.put("LID", id_wallet);

                            CustomRequest jsonObjReq1 = new CustomRequest(Request.Method.POST,
                                    Config.URL_WLISTE, ms, new Response.Listener<JSONObject>() {

                                        @Override
                                        public void onResponse(JSONObject response) {

                                            try {

                                                // Parsing json object response
                                                // response will be a json object
                                                JSONArray wallet_listed = response.getJSONArray("wallet_liste");
                                                // Each detail response may hold several entries;
                                                // every one becomes a grid item.
                                                for (int i = 0; i < wallet_listed.length(); i++) {

                                                    JSONObject wallets = wallet_listed.getJSONObject(i);

                                                            Wallet_Item item = new Wallet_Item();

                                                            // getString throws JSONException if a key is
                                                            // missing, which stops this response's loop; items
                                                            // added before that point stay in the list.
                                                            item.setWallet_id(wallets.getString("LID"));
                                                            item.setLibelle(wallets.getString("libelle"));
                                                            item.setWallet_nbre(wallets.getString("nbre_walet"));
                                                            item.setMontant(wallets.getString("montant"));
                                                            item.setValsign(wallets.getString("valsing"));
                                                            item.setTvalue(wallets.getString("true_value"));

                                                            // Add data to array to array list
                                                            array.add(item);

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Refreshes the grid and dismisses the loader after
                                            // every detail response, including one that failed to
                                            // parse.
                                            adapter.notifyDataSetChanged();
                                            //HIDING THE LOADING VIEW
                                            hideDialog();

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // One toast for each failed detail request.
                                    Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();

                                }
                            });

                            // Queued inside the loop, so n ids produce n concurrent detail
                            // requests.
                            AppController.getInstance().addToRequestQueue(jsonObjReq1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();

                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }

        // A click opens the detail screen, taking values from the clicked cell's TextViews rather
        // than from the adapter item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long rowId) {

                // The formatted total with its leading space and currency, for example " 1,500,000
                // " followed by the cfa text.
                String portfCoast = recupCoast.getText().toString();

                //recupe user id
                String userID = ((TextView)view.findViewById(R.id.userID)).getText().toString();

                //recupe lid
                String urLID = ((TextView)view.findViewById(R.id.waletId)).getText().toString();

                //RECUPE ARTICLE TITRE
                String urTitle = ((TextView)view.findViewById(R.id.wTitle)).getText().toString();

                //RECUPE LE MONTANT
                String montant = ((TextView)view.findViewById(R.id.wMontant)).getText().toString();

                //RECUPE LA VALEUR
                String value = ((TextView)view.findViewById(R.id.wValeur)).getText().toString();

                //RECUPE SIGN & RGL
                String vsing = ((TextView)view.findViewById(R.id.wSigne)).getText().toString();

                UserWalletListe writeWalLis = new UserWalletListe();
                Bundle bundle = new Bundle();
                // The keys match those used by the server requests and are read by UserWalletListe
                // from its arguments.
                bundle.putString("LID", urLID);
                bundle.putString("pid", id);
                bundle.putString("libelle", urTitle);
                bundle.putString("montant", montant);
                bundle.putString("true_value", value);
                bundle.putString("valsing", vsing);

                bundle.putString("true_money", portfCoast);
                writeWalLis.setArguments(bundle);

                // Puisque je dis d'injecter dans la prochaine source cette fonction
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Je remplace le container par l'autre source contact
                fragmentTransaction.replace(R.id.fragment_container, writeWalLis).addToBackStack(null).commit();
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(urTitle);
            }
        });

        return view;
    }

    // FONCTION DEPOT D'ARGENT
    private void walletAddMoney(final String userID, final String u_mail, final String u_name,
                                final String u_cpte, final String u_money, final String u_wal){

        // Deposit dialog: Ok validates the amount and posts it to URL_WUACT_UPDATE. On success the
        // screen is replaced with a new WalletFragment carrying the six user values as arguments.
        walletDialogBuilder = new AlertDialog.Builder(getActivity());

        // Puis on créee le dialog lularge avec un EditText dedant
        View view = View.inflate(getActivity(), R.layout.fm_wallet_add_money, null);

        // Kept in a field so the Ok listener reads the text at the moment it is pressed.
        depot = (EditText)view.findViewById(R.id.mt_depot);

        String wall_b = getResources().getString(R.string.wal_dep_name);
        final String vmontt = getResources().getString(R.string.op_verif_mont);
        walletDialogBuilder.setTitle(wall_b);
        walletDialogBuilder.setView(view);
        walletDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String montDN = depot.getText().toString();

                // An empty field shows the check-amount message and sends nothing.
                if (TextUtils.isEmpty(montDN)){

                    Toast.makeText(context, vmontt, Toast.LENGTH_SHORT).show();

                }else {

                    // montant stays 0 when parsing fails, so "abc", "12.5" or "3000000000" fall to
                    // the same message as "0" or "-5"; "2500" goes on to the request.
                    int montant = 0;
                    try {
                        montant = Integer.valueOf(montDN);
                    } catch (NumberFormatException e) {
                        // Hors des entiers : même message qu'un montant nul, ci-dessous.
                    }

                    if (montant > 0){

                        dialoggg = new ProgressDialog(getActivity());
                        dialoggg.setMessage("Modification en cours...");

                        dialoggg.show();

                        // REQUETE VOLLEY
                        Map<String, String> params3 = new HashMap<String, String>();
                        // The raw text is sent, not the parsed number, so "0025" is posted as
                        // "0025".
                        params3.put("true_money", montDN);
                        params3.put("pid", userID);

                        CustomRequest jsonObjReq3 = new CustomRequest(Request.Method.POST,
                                Config.URL_WUACT_UPDATE, params3, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                try {

                                    // Parsing json object response
                                    // response will be a json object
                                    String messa = response.getString("operation");
                                    final String mess2 = response.getString("report");

                                    // An operation of 1 means the deposit was recorded; any other
                                    // value shows the server's report.
                                    int valp = Integer.valueOf(messa);

                                    // isAdded guards getActivity() and getFragmentManager(), which
                                    // the success branch needs.
                                    if (valp == 1 && isAdded()){

                                        Toast.makeText(getActivity(), crediOk, Toast.LENGTH_SHORT).show();

                                        reload_dialog = new ProgressDialog(getActivity());
                                        String wallch = getResources().getString(R.string.op_recharg);
                                        reload_dialog.setMessage(wallch);

                                        reload_dialog.show();
                                        // These arguments are set, but this class's onCreateView
                                        // reads the session, not its arguments.
                                        Fragment fragment = new WalletFragment();

                                        Bundle bundle = new Bundle();
                                        bundle.putString("pid", userID);
                                        bundle.putString("nom", u_name);
                                        bundle.putString("email", u_mail);
                                        bundle.putString("compte", u_cpte);
                                        bundle.putString("money", u_money);
                                        bundle.putString("wallet", u_wal);
                                        fragment.setArguments(bundle);

                                        FragmentManager fragmentManager = getFragmentManager();
                                        fragmentManager.beginTransaction()
                                                .replace(R.id.fragment_container, fragment).commit();

                                        //HIDING THE LOADING VIEW
                                        hide_reload_Dialog3();
                                        hideDialog3();

                                    }else {

                                        Toast.makeText(context, mess2, Toast.LENGTH_SHORT).show();

                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();

                                }
                            }

                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();

                            }
                        });

                        hideDialog3();
                        adapter.notifyDataSetChanged();
                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(jsonObjReq3);

                    } else {

                        Toast.makeText(context, vmontt, Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

        // Cancel only closes the dialog; nothing is sent.
        walletDialogBuilder.setNegativeButton(getResources().getString(R.string.wal_bt_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // The builder is rebuilt on each call, so every dialog gets a new layout and a new
        // EditText.
        walletDialogBuilder.create().show();

    }

    // FONCTION AJOUT PORTFEUILLE
    private void walletNameDialog(final String userID, final String u_mail, final String u_name,
                                  final String u_cpte, final String u_money, final String u_wal){

        // Create-wallet dialog: same flow as the deposit, but it posts the name to URL_WAL_CREATE
        // and shows the server's report text on success.
        walletDialogBuilder = new AlertDialog.Builder(getActivity());

        // Puis on créee le dialog lularge avec un EditText dedant
        View view = View.inflate(getActivity(), R.layout.fm_wallet_add_dialog, null);
        // Kept in a field so the Ok listener reads the text at the moment it is pressed.
        newWallet = (EditText)view.findViewById(R.id.new_wal_name);

        final String wall = getResources().getString(R.string.wal_cret);
        final String wallname = getResources().getString(R.string.op_verif);
        walletDialogBuilder.setTitle(wall);
        walletDialogBuilder.setView(view);
        walletDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String stgW = newWallet.getText().toString();

                // Only an empty name is rejected; a name of spaces is sent as typed.
                if (TextUtils.isEmpty(stgW)){

                    Toast.makeText(context, wallname, Toast.LENGTH_SHORT).show();

                }else {

                    dialoggg = new ProgressDialog(getActivity());
                    dialoggg.setMessage("Modification en cours...");

                    dialoggg.show();

                    // REQUETE VOLLEY
                    Map<String, String> params3 = new HashMap<String, String>();
                    // The name goes as "libelle", the same key the detail responses use for a
                    // wallet's title.
                    params3.put("libelle", stgW);
                    params3.put("pid", userID);

                    CustomRequest jsonObjReq3 = new CustomRequest(Request.Method.POST,
                            Config.URL_WAL_CREATE, params3, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {

                                // Parsing json object response
                                // response will be a json object
                                String messa = response.getString("operation");
                                final String mess2 = response.getString("report");

                                int valp = Integer.valueOf(messa);

                                // An operation of 1 means the wallet was created; isAdded guards
                                // the fragment manager and resources used below.
                                if (valp == 1 && isAdded()){

                                    // On success the server's report text is shown, not a fixed
                                    // string.
                                    Toast.makeText(getActivity(), mess2, Toast.LENGTH_SHORT).show();

                                    reload_dialog = new ProgressDialog(getActivity());
                                    String wallch = getResources().getString(R.string.op_recharg);
                                    reload_dialog.setMessage(wallch);

                                    reload_dialog.show();
                                    // Replacing the fragment reloads the grid, so the new wallet
                                    // appears from the server's list.
                                    Fragment fragment = new WalletFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("pid", userID);
                                    bundle.putString("nom", u_name);
                                    bundle.putString("email", u_mail);
                                    bundle.putString("compte", u_cpte);
                                    bundle.putString("money", u_money);
                                    bundle.putString("wallet", u_wal);
                                    fragment.setArguments(bundle);

                                    FragmentManager fragmentManager = getFragmentManager();
                                    fragmentManager.beginTransaction()
                                            .replace(R.id.fragment_container, fragment).commit();

                                    //HIDING THE LOADING VIEW
                                    hide_reload_Dialog3();
                                    hideDialog3();

                                }else {

                                    Toast.makeText(context, mess2, Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {

                                e.printStackTrace();

                            }
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_LONG).show();

                        }
                    });

                    hideDialog3();
                    adapter.notifyDataSetChanged();
                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(jsonObjReq3);

                }

            }
        });

        // Cancel only closes the dialog; nothing is sent.
        walletDialogBuilder.setNegativeButton(getResources().getString(R.string.wal_bt_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        walletDialogBuilder.create().show();

    }

    /**
     * PARSING JSON RESPONSE AND PASSING THE DATA TO ITEM CLASS.
     * */

    private UserDetails parseUsersJSONResponse(JSONObject response) {

        // Stays null for an empty array; with several entries the last one wins, because each pass
        // replaces uZR.
        UserDetails uZR = null;

        try {

            // RESPONSE WILL BE A JSON OBJECT
            JSONArray uZ = response.getJSONArray("user_details");

            for (int i = 0; i < uZ.length(); i++){

                JSONObject userV = uZ.getJSONObject(i);
                uZR = new UserDetails();

                // isNull is true both for a missing key and for a JSON null; either case shows
                // "--".
                if (userV.isNull("total_money")){

                    uZR.setMoney("--");

                } else {

                    uZR.setMoney(userV.getString("total_money"));
                }

                // The same rule applies to the wallet count: a missing or null "portef" becomes
                // "--".
                if (userV.isNull("portef")){

                    uZR.setWallet("--");

                } else {

                    uZR.setWallet(userV.getString("portef"));
                }

            }

        } catch (Exception e) {
            // Any exception, not just a JSON one, makes the caller skip the balance update.
            e.printStackTrace();
            return null;
        }

        return uZR;

    }

    /**
     * Clears the field after dismissing, so a second call does nothing; the detail responses and
     * teardown all call it.
     */
    public void hideDialog() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    //AFFICHAGE MENU /-----------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the sync item to the activity's options menu.
        inflater.inflate(R.menu.wallet_sync_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // HANDLE ITEM SELECTION
        switch (item.getItemId()) {

            // Sync rebuilds the screen with a new fragment and adds it to the back stack, so each
            // sync adds one entry that Back walks through.
            case R.id.menu_sync:

                // On reactualise.
                Fragment fragment = new WalletFragment();
                FragmentManager fragmentManager = getFragmentManager();

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment).addToBackStack(null).commit();

                return true;

            default:

                // Unhandled items go to the default handling.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Dismisses and clears the delete progress dialog; safe to call again.
     */
    public void hideDialog2() {
        if(dialogg != null){
            dialogg.dismiss();
            dialogg = null;
        }
    }

    /**
     * Dismisses and clears the create or deposit progress dialog; safe to call again.
     */
    public void hideDialog3() {

        if(dialoggg != null){
            dialoggg.dismiss();
            dialoggg = null;
        }
    }

    /**
     * Dismisses and clears the reload dialog shown after a successful create or deposit.
     */
    public void hide_reload_Dialog3() {

        if(reload_dialog != null){
            reload_dialog.dismiss();
            reload_dialog = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the grid and checks login again on every resume; this relies on session and
        // adapter set in onCreateView.
        adapter.notifyDataSetChanged();
        session.checkLogin();

        Log.d(TAG, "onResume() called");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog before the view goes, so the dialog's window is not left
        // attached to a destroyed view.
        hideDialog();

        Log.d(TAG, "onDestroyView() called");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs again at final destruction; it does nothing if the dialog was already cleared in
        // onDestroyView.
        hideDialog();

        Log.d(TAG, "onDestroy() called");
    }

}

/*
 * Shows the holdings of one wallet, named by the "LID" argument, as a filterable list under a
 * header of four totals passed in as arguments. Each resume empties the list and asks the server
 * for the rows again, and the JSON reply fills wal_array behind the adapter. A long press starts a
 * multi-choice mode whose delete action, once confirmed, removes the picked rows and posts their
 * ids. A tap opens a sell dialog that posts a quantity and a price. Server replies either rewrite
 * the header, reopen this fragment with new totals, or return to WalletFragment after a delay.
 */
package com.garnelor.mds.appbrvm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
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
 * Keeps its views, list data and four progress dialogs in fields because the anonymous listeners
 * created in onCreateView read and replace them long after that method has returned.
 */
public class UserWalletListe extends Fragment {

    SessionManager session;
    /**
     * Belongs to the hosting activity's layout, not to this fragment's view, and is made visible
     * again on every resume.
     */
    BottomNavigationViewEx bottomMenu;

    /**
     * Row data behind wal_adapter: laWalletListe appends parsed rows to it and onResume clears it,
     * so a reload replaces rather than duplicates the list.
     */
    private List<Wallet_User_Items> wal_array = new ArrayList<Wallet_User_Items>();
    /**
     * Ids of the rows picked for deletion; it is emptied at the start of each delete and sent to
     * the server as one string.
     */
    private List<String> mIDS2 = new ArrayList<String>();

    private ListView wal_listView;

    private WalletListAdapter wal_adapter;
    private SearchView usocsearch;

    /**
     * Header views for the four totals; they are filled from the arguments on creation and
     * rewritten from a delete reply.
     */
    private TextView valor,vsigne,Tmoney,mtotal;
    private TextView userIDplace;
    /**
     * Views of the sell dialog, reassigned on every row tap, so the confirm handler reads the
     * dialog that was built last.
     */
    private TextView acName,titrelibel,acUnit,acUnitR,acTotal,acNbre,acqDate,acID;
    private EditText qte_buy, prix_buy;


    /**
     * The toasts in network callbacks use this context, which is refreshed in both onCreate and
     * onCreateView.
     */
    private Context context;
    private ImageView bck_bt;

    /**
     * Progress dialogs live in fields so the hide methods can close them from callbacks: dialog
     * covers the list load, dialogg deletion, dialoggg a sale and reload_dialog the rebuild after
     * a sale.
     */
    private ProgressDialog reload_dialog;
    /**
     * Localized texts, read from resources in onCreateView before any listener can run.
     */
    String canc,select,cfa,quest,ys,no,noact,chifr,qtewal,reload,titvend,vendall;
    String delall,titbar;
    private ProgressDialog dialog, dialogg, dialoggg;
    String tsign ="";
    Toolbar mtoolbar,wtoolbar;
    /**
     * Totals from the last delete reply, held as doubles before they are formatted.
     */
    double format_lvsign = 0, format_llmont = 0,format_lrealmont=0,format_llvalo=0;

    // LOGCAT
    private static final String TAG = "WALIN";
    /**
     * Operation code of the last delete reply; the value 2 leads back to WalletFragment.
     */
    int val=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so onCreate runs once, while
        // onCreateView runs again for each new view and takes the new activity as context.
        setRetainInstance(true);

        context=getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        View rootView = inflater.inflate(R.layout.fm_user_wallet, container, false);
        // Without this flag onCreateOptionsMenu would not be called, and the add menu would not
        // appear.
        setHasOptionsMenu(true);

        mtotal = (TextView) rootView.findViewById(R.id.mt_total);
        valor = (TextView) rootView.findViewById(R.id.valeur_day);
        vsigne = (TextView) rootView.findViewById(R.id.value_zone);
        Tmoney = (TextView) rootView.findViewById(R.id.mt_espece);
        // Looked up through the activity, since the navigation bar is not inside rootView.
        bottomMenu = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);

        bck_bt=(ImageView) rootView.findViewById(R.id.back_bt);
        // Replaces this fragment with WalletFragment; the transaction is not added to the back
        // stack.
        bck_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WalletFragment wlijout = new WalletFragment();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, wlijout).commit();

            }
        });

        wal_listView = (ListView) rootView.findViewById(R.id.uWallet_list);
        // The adapter is handed the same list object that laWalletListe fills and onResume clears,
        // so notifyDataSetChanged is enough to redraw it.
        wal_adapter = new WalletListAdapter(getActivity(), wal_array);
        wal_listView.setAdapter(wal_adapter);

        session = new SessionManager(getActivity());
        session.checkLogin();
        HashMap<String, String> user = session.getUserDetails();
        final String pid = user.get("pid");

        // Before Honeycomb the modal multi-choice mode does not exist, so only a context menu is
        // registered; from Honeycomb on, a long press starts the action mode handled by the
        // listener set below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            registerForContextMenu(wal_listView);
        else
            wal_listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        // An arguments bundle must have been set, because it is read here without a null check;
        // the four total strings are shown as they are, so whoever opens this fragment passes them
        // already formatted.
        Bundle bundle = this.getArguments();
        final String LID = bundle.getString("LID");
        String LIBEL = getArguments().getString("libelle");
        final String USID = getArguments().getString("pid");
        String ACTOT = getArguments().getString("montant");
        String TVA = getArguments().getString("true_value");
        String VASI = getArguments().getString("valsing");
        String REA = getArguments().getString("true_money");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(LIBEL);

        //GESTION FORMATTAGE ET LANGUES
        final DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        // "#,###" groups thousands and drops the fraction, using the default locale's separators:
        // 1234567.6 becomes "1,234,568" in an English locale, since DecimalFormat rounds
        // half-even.
        df.applyPattern("#,###");
        canc = getResources().getString(R.string.wal_bt_no);
        select = getResources().getString(R.string.op_chooz);
        cfa = getResources().getString(R.string.cfa);
        quest = getResources().getString(R.string.op_del_act_quest);
        ys = getResources().getString(R.string.op_del_bty);
        no = getResources().getString(R.string.op_del_btn);
        noact = getResources().getString(R.string.op_no_act);
        chifr = getResources().getString(R.string.op_chifre);
        qtewal = getResources().getString(R.string.op_qte_port);
        reload = getResources().getString(R.string.op_recharg);
        titbar = getResources().getString(R.string.op_titre);
        titvend = getResources().getString(R.string.bs_sel);
        vendall = getResources().getString(R.string.bs_sel_las);
        delall = getResources().getString(R.string.bs_del_ok);

        //COMPORTEMENT A DECLENCHER PAR LE CLIC LONG SUR UN ITEM

        wal_listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // The action-mode title is the checked count followed by the select string, and
            // toggleSelection keeps the adapter's selected ids in step with the checked rows,
            // which the delete action reads later.
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = wal_listView.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + select);
                // Calls toggleSelection method from ListViewAdapter Class
                wal_adapter.toggleSelection(position);
            }

            // Only menu_delet is handled: it shows a confirmation and returns true to consume the
            // click, while any other item returns false.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delet:

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked

                                        dialogg = new ProgressDialog(getActivity());
                                        dialogg.setMessage("Suppression en cours...");

                                        // Cleared first so that ids from an earlier delete are not
                                        // sent again.
                                        mIDS2.clear();

                                        // Keys are list positions in ascending order, and the
                                        // values tell whether each position is selected.
                                        SparseBooleanArray selected2 = wal_adapter
                                                .getSelectedIds();

                                        dialogg.show();
                                        //Captures all selected ids with a loop

                                        final String[] new_sign = new String[1];
                                        // One-element arrays serve as mutable holders, because the
                                        // anonymous response listener may only capture effectively
                                        // final locals.
                                        final String[] new_mont = new String[1];
                                        final String[] new_realmont = new String[1];
                                        final String[] new_valo = new String[1];

                                                // Walking from the highest position down keeps the
                                                // lower positions valid while adapter.remove shifts
                                                // later rows: with rows 2 and 5 picked, row 5 goes
                                                // first, so row 2 is still at index 2.
                                                for (int i = (selected2.size() - 1); i >= 0; i--) {

                                                    // Only entries marked true are taken; a false entry
                                                    // leaves its row in place.
                                                    if (selected2.valueAt(i)) {
                                                        Wallet_User_Items selecteditem = (Wallet_User_Items) wal_adapter
                                                                .getItem(selected2.keyAt(i));

                                                        // Remove selected items following the ids
                                                        String sid = selecteditem.getId();
                                                        mIDS2.add(sid);
                                                        wal_adapter.remove(selecteditem);
                                                    }
                                                }

                                                // List.toString gives a bracketed, comma-separated
                                                // text: with ids "12" at position 2 and "15" at
                                                // position 5, the parameter is "[15, 12]", in the
                                                // reversed order of the loop.
                                                String mIDS_text2 = String.valueOf(mIDS2);
                                                // Creating volley request obj
                                                Map<String, String> params = new HashMap<>();
                                                params.put("sid", mIDS_text2);
                                                params.put("pid", USID);
                                                params.put("LID", LID);
                                                // Posted to URL_WUACT_DEL with the id list, the user
                                                // id and the wallet id; the rows have already left
                                                // the list before the server answers.
                                                CustomRequest walletaddReq = new CustomRequest(Request.Method.POST,
                                                        Config.URL_WUACT_DEL, params,

                                                        new Response.Listener<JSONObject>() {
                                                            @Override
                                                            public void onResponse(JSONObject response) {

                                                                String operation=null,report=null,valsing=null, montant=null, true_money=null, true_value=null;

                                                                try {

                                                                    operation = response.getString("operation");
                                                                    report = response.getString("report");
                                                                    // The code arrives as a string; Integer.valueOf
                                                                    // throws NumberFormatException on non-numeric text,
                                                                    // which is not a JSONException.
                                                                    val = Integer.valueOf(operation);

                                                                    if (val == 2) {

                                                                        Toast.makeText(context, delall+" \n"+reload, Toast.LENGTH_LONG).show();

                                                                        // After 4000 ms the list is swapped for
                                                                        // WalletFragment, but only if this fragment is still
                                                                        // attached; commitAllowingStateLoss lets the swap go
                                                                        // through even after the activity has saved its
                                                                        // state.
                                                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if (isAdded()) {
                                                                                    WalletFragment wlijout = new WalletFragment();
                                                                                    getFragmentManager().beginTransaction().replace(R.id.fragment_container, wlijout).commitAllowingStateLoss();
                                                                                }
                                                                            }
                                                                        }, 4000);

                                                                    } else {

                                                                        // Any code other than 2 carries the new totals as
                                                                        // numeric strings; each one is parsed, formatted
                                                                        // with df and given the currency suffix, so "250000"
                                                                        // becomes "250,000" followed by cfa.
                                                                        valsing = response.getString("valsing");
                                                                        montant = response.getString("montant");
                                                                        true_money = response.getString("true_money");
                                                                        true_value = response.getString("true_value");

                                                                        format_lvsign = Double.valueOf(valsing);
                                                                        format_llmont = Double.valueOf(montant);
                                                                        format_lrealmont = Double.valueOf(true_money);
                                                                        format_llvalo = Double.valueOf(true_value);

                                                                        new_sign[0] = df.format(format_lvsign) + " " + cfa;
                                                                        new_mont[0] = df.format(format_llmont) + " " + cfa;
                                                                        new_realmont[0] = df.format(format_lrealmont) + " " + cfa;
                                                                        new_valo[0] = df.format(format_llvalo) + " " + cfa;

                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                mtotal.setText(" " + new_mont[0]);
                                                                valor.setText(" " + new_valo[0]);
                                                                vsigne.setText(" " + new_sign[0]);
                                                                Tmoney.setText(" " + new_realmont[0]);

                                                            }
                                                        }, new Response.ErrorListener() {

                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // On a network error the deletion dialog is closed
                                                        // and a fixed message is shown; the removed rows are
                                                        // not put back.
                                                        hideDialog2();
                                                        Toast.makeText(context, "Erreur de traitement", Toast.LENGTH_LONG).show();

                                                    }
                                                });
                                                // Redraws the list right after the removals, before
                                                // the request is queued.
                                                wal_adapter.notifyDataSetChanged();
                                                AppController.getInstance().addToRequestQueue(walletaddReq);
                                                hideDialog2();
                                            // Close CAB
                                            mode.finish();

                                        break;

                                    // Here dialog is the DialogInterface parameter, which shadows
                                    // the field, so this closes the confirmation and leaves the
                                    // load progress dialog alone.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };
                        // Closes any deletion progress dialog still open before the confirmation
                        // is built.
                        hideDialog2();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(quest) ;
                        // Both buttons share one listener, which switches on the id of the button
                        // pressed.
                        builder.setPositiveButton(ys, dialogClickListener).setNegativeButton(no, dialogClickListener).show();


                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Fills the contextual action bar with the delete menu; returning true lets the
                // mode start.
                mode.getMenuInflater().inflate(R.menu.wallet_del_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

                // Clears the adapter's selection whenever the mode ends, by delete or by cancel,
                // so the next mode starts empty.
                wal_adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu is not changed once it has been created.
                return false;
            }
        });

        //GESTION DE LA BARRE DE TITRE
        usocsearch=(SearchView) rootView.findViewById(R.id.action_search);
        wtoolbar=(Toolbar) rootView.findViewById(R.id.wallet_toolbar);

        //Show progress dialog
        dialog = new ProgressDialog(getActivity());
        // The load dialog stays up until laWalletListe's reply or error calls hideDialog.
        dialog.setMessage(reload);
        dialog.show();

        // The totals from the arguments are shown unchanged.
        mtotal.setText(ACTOT);
        valor.setText(TVA);
        vsigne.setText(VASI);
        Tmoney.setText(REA);

        userIDplace = (TextView) rootView.findViewById(R.id.user_id);
        // The sell handler later reads the user id back from this view.
        userIDplace.setText(USID);

        wal_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Values come from the tapped row's views, not from wal_array, so they are the
                // adapter's display text.
                TextView idwalst = (TextView) view.findViewById(R.id.uwal_id);
                String idwal = idwalst.getText().toString();

                TextView namewalst = (TextView) view.findViewById(R.id.uwal_name);
                String namewal = namewalst.getText().toString();

                TextView cours = (TextView) view.findViewById(R.id.uwal_cours);
                String coursst = cours.getText().toString();
                // Strips whitespace, Unicode space separators and commas so the shown price can be
                // parsed as a number later: "12 500" and "12,500" both become "12500".
                String coursd = coursst.replaceAll("[\\s\\p{Z}]+", "").replace(",","");

                TextView rcours = (TextView) view.findViewById(R.id.uwal_cours_real);
                String rcoursst = rcours.getText().toString();

                TextView natiostat = (TextView) view.findViewById(R.id.uwal_naction);
                String natio = natiostat.getText().toString();

                TextView mtotst = (TextView) view.findViewById(R.id.uwal_maction);
                String mtotc = mtotst.getText().toString();

                TextView lib_st = (TextView) view.findViewById(R.id.nsoclibel);
                String libds = lib_st.getText().toString();

                TextView dayst = (TextView) view.findViewById(R.id.uwal_dateAq);
                String w_day = dayst.getText().toString();

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                final String ID = userIDplace.getText().toString();
                                final String QTE = qte_buy.getText().toString();
                                final String NBRE = acNbre.getText().toString();
                                final String ID_WAL = acID.getText().toString();
                                final String COURS_REAL = acUnitR.getText().toString();
                                final String DATE_ACQ = acqDate.getText().toString();
                                final String PRIX = prix_buy.getText().toString();

                                // Checking for empty
                                if (!TextUtils.isEmpty(QTE) && !TextUtils.isEmpty(PRIX)) {

                                    // The quantity, the owned count and the price must be whole
                                    // numbers, because Integer.valueOf accepts only digits with an
                                    // optional sign.
                                    int fqte = Integer.valueOf(QTE);
                                    int fnbre = Integer.valueOf(NBRE);
                                    int fprix = Integer.valueOf(PRIX);

                                    // make sure not add more action than you have
                                    if (fqte > 0 && fprix > 0) {
                                        if(fqte > fnbre){
                                            Toast.makeText(context,qtewal, Toast.LENGTH_SHORT).show();
                                        }else {
                                            //Show progress dialog
                                            dialoggg = new ProgressDialog(getActivity());
                                            dialoggg.setMessage("Modification en cours...");
                                            dialoggg.show();
                                            // The row id is the text of the tapped row's id view,
                                            // and "way" is always "VDR" for this dialog.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("id", idwal);
                                            params.put("user", USID);
                                            params.put("LID", LID);
                                            params.put("qte", QTE);
                                            params.put("acquis_date", DATE_ACQ);
                                            params.put("prix", PRIX);
                                            params.put("way", "VDR");
                                            // Posted to URL_WALAD; the reply is handled by the
                                            // code below.
                                            CustomRequest walletaddReq = new CustomRequest(Request.Method.POST,
                                                    Config.URL_WALAD, params,
                                                    new Response.Listener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject response) {

                                                            String report = null, valsing = null, montant = null, true_money = null, true_value = null, operation = null;

                                                            try {
                                                                operation = response.getString("operation");
                                                                report = response.getString("report");
                                                                // Two codes steer this reply. A state of 1 leaves
                                                                // for the wallet screen. Otherwise the totals are
                                                                // reformatted, and an operation of 1 reloads this
                                                                // screen with them while it is still shown.
                                                                int result = Integer.valueOf(response.getString("state"));

                                                                // Uses the same delayed, attachment-checked move to
                                                                // WalletFragment as a full deletion.
                                                                if (result == 1) {
                                                                    Toast.makeText(context, vendall+" \n"+reload, Toast.LENGTH_LONG).show();

                                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (isAdded()) {
                                                                                WalletFragment wlijout = new WalletFragment();
                                                                                getFragmentManager().beginTransaction().replace(R.id.fragment_container, wlijout).commitAllowingStateLoss();
                                                                            }
                                                                        }
                                                                    }, 4000);
                                                                } else {
                                                                    valsing = response.getString("valsing");
                                                                    montant = response.getString("montant");
                                                                    true_money = response.getString("true_money");
                                                                    true_value = response.getString("true_value");

                                                                    //GESTION FORMATTAGE ET LANGUES
                                                                    final DecimalFormat dff = (DecimalFormat) NumberFormat.getInstance();
                                                                    dff.applyPattern("#,###");

                                                                    double format_lvsign = 0, format_llmont = 0, format_lrealmont = 0, format_llvalo = 0;
                                                                    format_lvsign = Double.valueOf(valsing);
                                                                    format_llmont = Double.valueOf(montant);
                                                                    format_lrealmont = Double.valueOf(true_money);
                                                                    format_llvalo = Double.valueOf(true_value);

                                                                    String new_sign = dff.format(format_lvsign) + " " + cfa;
                                                                    String new_mont = dff.format(format_llmont) + " " + cfa;
                                                                    String new_realmont = dff.format(format_lrealmont) + " " + cfa;
                                                                    String new_valo = dff.format(format_llvalo) + " " + cfa;

                                                                    // isAdded is checked because getActivity and
                                                                    // getFragmentManager are needed to rebuild the
                                                                    // screen, and they are not usable once the fragment
                                                                    // is detached.
                                                                    if (Integer.valueOf(operation) == 1 && isAdded()) {
                                                                        Toast.makeText(getActivity(), titvend, Toast.LENGTH_SHORT).show();

                                                                        reload_dialog = new ProgressDialog(getActivity());
                                                                        reload_dialog.setMessage(reload);
                                                                        reload_dialog.show();

                                                                        // A new instance receives the formatted totals, so
                                                                        // its onCreateView shows them directly; "pid" comes
                                                                        // from userIDplace, which holds USID.
                                                                        UserWalletListe mwall = new UserWalletListe();
                                                                        Bundle args = new Bundle();

                                                                        args.putString("LID", LID);
                                                                        args.putString("pid", ID);
                                                                        args.putString("libelle", LIBEL);
                                                                        args.putString("valsing", new_sign);
                                                                        args.putString("montant", new_mont);
                                                                        args.putString("true_money", new_realmont);
                                                                        args.putString("true_value", new_valo);
                                                                        mwall.setArguments(args);
                                                                        // Replaces this fragment, after which the reload and
                                                                        // sell progress dialogs are closed.
                                                                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, mwall).commit();
                                                                        hide_reload_Dialog3();
                                                                        hideDialog3();

                                                                    } else {

                                                                        // Any other operation code shows the server's report
                                                                        // text.
                                                                        Toast.makeText(context, report, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }


                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                    }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Shows the error's own message; the sell progress
                                                    // dialog is not touched here.
                                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            hideDialog3();
                                            // Redraws the list before the sell request is queued.
                                            wal_adapter.notifyDataSetChanged();
                                            // Adding request to request queue
                                            AppController.getInstance().addToRequestQueue(walletaddReq);
                                            }
                                    } else {
                                        Toast.makeText(context,chifr, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), chifr, Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                View addnewLayout = View.inflate(getActivity(), R.layout.fm_action_sell_dialog, null);

                acName = (TextView) addnewLayout.findViewById(R.id.letitre);
                titrelibel = (TextView) addnewLayout.findViewById(R.id.letitre_lib);
                acID = (TextView) addnewLayout.findViewById(R.id.ac_id);
                acUnit = (TextView) addnewLayout.findViewById(R.id.ac_unitaire);
                acUnitR = (TextView) addnewLayout.findViewById(R.id.ac_unitaire_reel);
                acTotal = (TextView) addnewLayout.findViewById(R.id.ac_montant);
                acNbre = (TextView) addnewLayout.findViewById(R.id.ac_nbre);
                acqDate = (TextView) addnewLayout.findViewById(R.id.ac_date);
                qte_buy = (EditText) addnewLayout.findViewById(R.id.qte_buy);
                prix_buy = (EditText) addnewLayout.findViewById(R.id.prix_buy);

                acName.setText(namewal+" - ");
                titrelibel.setText(libds);
                acUnit.setText(coursst);
                prix_buy.setText(coursd);
                acNbre.setText(natio);
                acqDate.setText(w_day);

                AlertDialog.Builder buildeR = new AlertDialog.Builder(getActivity());
                buildeR.setTitle(titbar);
                buildeR.setView(addnewLayout);
                buildeR.setPositiveButton("Ok", dialogClickListener).setNegativeButton(canc, dialogClickListener).show();

            }
        });

        // Each change of the query filters the adapter; returning false leaves the SearchView to
        // its default handling.
        usocsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                UserWalletListe.this.wal_adapter.getFilter().filter(newText);
                return false;
            }
        });

        return rootView;
    }

    //AJOUTER DU MENU ADD
    @Override
    public void onCreateOptionsMenu(Menu toolmenu, MenuInflater toolinflater) {
        super.onCreateOptionsMenu(toolmenu, toolinflater);
        // Adds the wallet_add_menu items to the activity's options menu.
        toolinflater.inflate(R.menu.wallet_add_menu, toolmenu);
    }

    //GERER L'action du bouton add
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The wallet and user ids are taken from the arguments again, as they are not kept in
        // fields.
        Bundle bundle = getArguments();

        final String ID = bundle.getString("pid");
        final String LIB_ID = bundle.getString("LID");
        switch (menuItem.getItemId()) {
            // Opens EntrepFragment for the same wallet and user; adding it to the back stack lets
            // Back return to this list.
            case R.id.add_action:

                EntrepFragment fm_ent = new EntrepFragment();

                final Bundle myargs = new Bundle();
                myargs.putString("LID", LIB_ID);
                myargs.putString("pid", ID);
                fm_ent.setArguments(myargs);

                getFragmentManager().beginTransaction().replace(R.id.fragment_container, fm_ent).addToBackStack(null).commit();
                return true;

            // Opens FragmentObligWallet with the same two ids, also added to the back stack.
            case R.id.add_oblig:

                FragmentObligWallet fm_oble = new FragmentObligWallet();

                final Bundle myargss = new Bundle();
                myargss.putString("LID", LIB_ID);
                myargss.putString("pid", ID);
                fm_oble.setArguments(myargss);

                getFragmentManager().beginTransaction().replace(R.id.fragment_container, fm_oble).addToBackStack(null).commit();
                return true;

            default:
                // Unhandled items go to the default handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }


    /**
     * Loads the holdings of the wallet into the list.
     */
    public void laWalletListe() {

        // Only the wallet id is sent; the server decides the rows from it.
        Bundle bundle = this.getArguments();
        String LIB_ID = bundle.getString("LID");

        // Creating volley request obj
        Map<String, String> params = new HashMap<>();
        params.put("LID", LIB_ID);
        CustomRequest walLostReq = new CustomRequest(Request.Method.POST,
                Config.URL_WULISTE, params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Parsing json array response
                            JSONArray jsonArray = response.getJSONArray("user_wallet_list");

                            // Each array element becomes one Wallet_User_Items; getString throws
                            // JSONException on a missing key, which ends the loop but keeps the
                            // rows parsed before it.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject walN = jsonArray.getJSONObject(i);

                                Wallet_User_Items wallN = new Wallet_User_Items();
                                wallN.setId(walN.getString("sid"));
                                wallN.setCode(walN.getString("code"));
                                wallN.setN_action(walN.getString("nbre_walet"));
                                wallN.setM_action(walN.getString("montant"));
                                wallN.setLibelle(walN.getString("libelle"));
                                wallN.setCours(walN.getString("cours"));
                                wallN.setDate(walN.getString("date"));
                                wallN.setMoyen_prix(walN.getString("moyen_achat"));
                                wallN.setDate_acq(walN.getString("date_acquis"));

                                // adding wallet items to the array
                                wal_array.add(wallN);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        wal_adapter.notifyDataSetChanged();
                        // The list is redrawn and the load dialog closed after both a full parse
                        // and a failed one.
                        hideDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // On a network error the load dialog is closed and the noact message is shown.
                Toast.makeText(context,noact, Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(walLostReq);
    }

    /**
     * Each hide method dismisses its dialog and sets the field to null, so a second call does
     * nothing and the next use must create a new dialog.
     */
    public  void  hideDialog(){

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public  void  hideDialog2(){

        if (dialogg != null) {
            dialogg.dismiss();
            dialogg = null;
        }
    }

    public  void  hideDialog3(){

        if (dialoggg != null) {
            dialoggg.dismiss();
            dialoggg = null;
        }
    }

    public  void  hide_reload_Dialog3(){

        if (reload_dialog != null) {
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

        // Shows the activity's bottom bar again in case another screen hid it.
        bottomMenu.setVisibility(View.VISIBLE);

        // The request is queued first and the list cleared after; the reply arrives later and
        // appends to the cleared list, so old rows are dropped before new ones come in.
        laWalletListe();
        wal_array.clear();
        wal_adapter.notifyDataSetChanged();

        Log.d(TAG, "onResume() called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes the load progress dialog when the view goes away; the other three dialogs are not
        // closed here.
        hideDialog();
        Log.d(TAG, "onDestroyView() called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy() called");
    }

}

/*
 * Shows a detail screen for one entry whose values arrive as strings in the argument bundle, and
 * offers one of two actions. A purchase dialog posts quantity, amount and acquisition date to
 * Config.URL_WALAD and, on success, swaps in UserWalletListe; a favourite action inserts a local
 * row and swaps in WatchFragment. Which of the two buttons appears depends on whether the bundle
 * carries a non-empty "LID". Two ViewPagers sit under two TabHosts whose empty tabs only act as
 * selectors, and the page and tab listeners keep each host and its pager on the same index. A news
 * list is refetched on each onResume through a Volley POST to Config.URL_TOPNS. The instance is
 * retained across activity recreation, so onCreateView rebinds the context and the bottom bar,
 * which stays hidden while the view exists.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the pager and the tab listener so that this single object can keep each TabHost
 * and its ViewPager on the same index in both directions.
 */
public class EntreDetFragmentOLD2 extends Fragment implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {
     int t=0;
     /**
      * Backing list for news_adapter; the same instance is handed to the adapter, so clearing or
      * filling it here and calling notifyDataSetChanged is how the list view is updated.
      */
     private List<News_Item> society_news = new ArrayList<News_Item>();
    private SocNewsAdapter news_adapter;
    private ListView newslist;
    /**
     * Root view returned by onCreateView; it receives the inflated layout through initViewPager's
     * return value, and initTabHost later reads it back.
     */
    View vDetail;
    ViewPager viewPager, viewPager2;
    private TabHost tabHost, tabHost2;
    // Tag for logging
    private static final String TAG = "EntreDet";

    // Id Atribute
    private static final String TAG_ID = "id";
    private static final String TAG_CATEG = "categorie";

    private static final String TAG_TITLE = "titre";
    private static final String TAG_CONTENU = "ledetail";
    private static final String TAG_DATE = "date";
    /**
     * Not final and static, so every news click overwrites it with the clicked item's image URL,
     * and the value is shared by all instances of this class.
     */
    private static String TAG_PIC = "image";
    private TextView acID, acUnit, acUnitR,  acTotal,
            acName, acNbre,titrelibel;
    /**
     * Detail value views, each filled once in onCreateView from the matching bundle string.
     */
    private TextView  domai,dveil,dopen,dvolu,dvoluf,dho,dba,dcaph,dcap,userIDplace;
    /**
     * Rebound each time the buy dialog is inflated, so the positive button always reads the fields
     * of the most recent dialog.
     */
    private EditText qte_buy,prix_buy,acquisition_date;
    /**
     * Button labels and toast texts, read in onCreateView after the locale is applied so they
     * follow the chosen language.
     */
    String canc,fav1,fav2,no,ys;
    String chifr,chifr2;
    String qte;
    String reload;
    String titbar;
    String lecr1, lecr2,cfa,noact; String lang;
    private ImageView addbutton,fav_add,datepick;
    private Context context;
    DatePickerDialog datePickerDialog;
    private  ProgressDialog reload_dialog,dialoggg,dialogg;
    /**
     * Replaced by a new data source on every favourite click, then opened before it is queried.
     */
    private FavDataSource dataSource;
/**
 * Progress dialog built in onCreateView; hideDialog dismisses it and clears the reference.
 */
ProgressDialog dialog;
    //Tapbar mangement variable
    BottomNavigationViewEx bottomNavigationViewEx;
    Activity activity;
    public EntreDetFragmentOLD2() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance, onCreate runs once, while onCreateView runs again for every
        // new activity after a rotation; fields keep their values across that gap.
        setRetainInstance(true);

        // Context of the first host activity; onCreateView replaces it with the current one.
        context = getActivity();
        // The bottom bar is hidden while this screen is shown (onCreateView takes and hides the
        // new activity's bar after a rotation); onDestroyView makes it visible again.
        bottomNavigationViewEx =  (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);
        bottomNavigationViewEx.setVisibility(BottomNavigationViewEx.GONE);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained instance outlives a rotated activity: take the current one and its bar.
        context = getActivity();
        bottomNavigationViewEx =  (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);
        bottomNavigationViewEx.setVisibility(BottomNavigationViewEx.GONE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fm_det_entreprise, container, false);

        //On recupère la langue choisie a partir des préférences du système Android
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The language code from the preferences, defaulting to "fr"; it is also sent as the
        // "lang" parameter of the news request.
        lang = sp.getString("lang_list", "fr");

        // Applied before any getString call below, so all resource texts loaded afterwards come in
        // this language.
        LocaleHelper.setLocale(context, lang);
        String titr = getResources().getString(R.string.bar_det);

        // The cast requires the host to be an AppCompatActivity with a support action bar; the bar
        // title is then set to the localized detail title.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle(titr);

        // Lets the screen rotate freely, which recreates the activity; the retained instance and
        // the rebinding at the top of onCreateView handle that.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Shared image loader from the application singleton, used below to fetch the logo into
        // the NetworkImageView.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        canc = getResources().getString(R.string.wal_bt_no);
        fav1 = getResources().getString(R.string.op_fav_ok);
        fav2 = getResources().getString(R.string.op_fav_no);
        ys = getResources().getString(R.string.op_del_bty);
        no = getResources().getString(R.string.op_del_btn);
        chifr = getResources().getString(R.string.op_chifre);
        chifr2 = getResources().getString(R.string.op_chifr2);
        qte = getResources().getString(R.string.op_qte_port);
        reload = getResources().getString(R.string.op_recharg);
        titbar = getResources().getString(R.string.op_titre);
        lecr1 = getResources().getString(R.string.bs_nosold);
        lecr2 = getResources().getString(R.string.bs_tit_add);
        cfa = getResources().getString(R.string.cfa);

        //Identification des widgets
        TextView id = (TextView) view.findViewById(R.id.soc_id);
        TextView date = (TextView) view.findViewById(R.id.soc_date);
        TextView libel = (TextView) view.findViewById(R.id.soc_libel);
        TextView cours = (TextView) view.findViewById(R.id.soc_cours);
        TextView pourcentage = (TextView) view.findViewById(R.id.soc_pourcentage);
        NetworkImageView pic = (NetworkImageView) view.findViewById(R.id.soc_pic);
        domai = (TextView) view.findViewById(R.id.soc_domaine); dveil = (TextView) view.findViewById(R.id.dt_veil);
        dopen = (TextView) view.findViewById(R.id.dt_open); dvolu = (TextView) view.findViewById(R.id.dt_volume);
        dvoluf = (TextView) view.findViewById(R.id.dt_volcfa); dho = (TextView) view.findViewById(R.id.dt_haut);
        dba = (TextView) view.findViewById(R.id.dt_bas); dcaph = (TextView) view.findViewById(R.id.dt_caph);
        dcap = (TextView) view.findViewById(R.id.dt_capi);
        //Initialisation de progressDialog

        dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Chargement en cours...");



        //Recuperation des paramètres passés avec setArguments()
        Bundle args = getArguments();
        // The bundle is required, and "cours" must be present, because replaceAll is called on it
        // directly; other missing keys simply yield null texts.
        String lid = args.getString("id");
        String lelibel = args.getString("nom"); //societe
        String libelle = args.getString("libelle");
        String lcours = args.getString("cours");
        String lidetSoc= libelle;
        // coursProp strips all whitespace and then every comma, so "12 500" becomes "12500" and
        // "3,450" becomes "3450"; the result prefills the amount field of the buy dialog.
        String coursp = lcours.replaceAll("\\s+", "");
        String coursProp = coursp.replace(",", "");
        String lepourcentage = args.getString("pourcentage");
        String ladate = args.getString("date");
        String domaine = args.getString("domaine");
        String logo = args.getString("logo");

        String close_cours = args.getString("close_cours");
        String volum_eg = args.getString("volume_echg");
        String valeur_echg = args.getString("valeur_echg");

        String cours_h = args.getString("cours_H");
        String cours_b = args.getString("cours_B");
        String titre_state = args.getString("titre_state");
        String cap = args.getString("capital");
        // The "LID" value decides which action button is shown and is sent as "LID" with a
        // purchase.
        String lidValue = args.getString("LID");
        String pid = args.getString("pid");

        id.setText(lid);
        // Incoming dates use "yyyy-MM-dd HH:mm:ss"; they are displayed as "dd/MM/yyyy à HH:mm:ss",
        // any other date text as given.
        SimpleDateFormat sp1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date myDate = null;
        try {
            // A missing or differently formatted date makes parse throw; the exception is caught
            // and myDate stays null.
            myDate = sp1.parse(ladate);
        } catch (Exception e) {

            e.printStackTrace();
        }

        SimpleDateFormat sp2 = new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm:ss");
        date.setText(myDate != null ? sp2.format(myDate) : ladate);
        libel.setText(lelibel);
        // The main value shows close_cours, while the "cours" value goes to dopen and the buy
        // dialog.
        cours.setText(close_cours);
        domai.setText(domaine);
        dopen.setText(lcours);
        dveil.setText(close_cours);
        dvolu.setText(volum_eg);
        dvoluf.setText(valeur_echg);
        dho.setText(cours_h);
        dba.setText(cours_b);
        dcaph.setText(titre_state);
        dcap.setText(cap);
        pic.setImageUrl(logo, imageLoader);
        // Order matters: "0.00" is checked first, so "-0.00" and "10.00" turn blue, "-1.25" turns
        // red, and "+2.50" keeps the layout's default colour.
        if(lepourcentage.contains("0.00")){pourcentage.setTextColor(Color.parseColor("#2e3192"));
        pourcentage.setText(lepourcentage);}
        else
        if(lepourcentage.contains("-")){pourcentage.setTextColor(Color.parseColor("#f90909"));
        pourcentage.setText(lepourcentage);}
        else {pourcentage.setText(lepourcentage);}

        // addbutton opens the purchase dialog and fav_add records a favourite, whatever their
        // layout ids suggest.
        addbutton = (ImageView) view.findViewById(R.id.addfavoris);
        fav_add= (ImageView) view.findViewById(R.id.addwalet);

        String walID = lidValue;

        // A non-empty LID hides the favourite button and keeps the purchase button; an empty or
        // null LID does the reverse, so a purchase is only possible with a non-empty walID.
        if (!TextUtils.isEmpty(walID)) {
            fav_add.setVisibility(TextView.GONE);
        }else{addbutton.setVisibility(TextView.GONE);}
        // Each click inflates and wires a fresh dialog view, so no input from an earlier dialog
        // carries over.
        addbutton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View view){
                // One listener serves both dialog buttons and tells them apart through the which
                // argument.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
//Ajout de position
                                //Yes button clicked

                                final String qte_b = qte_buy.getText().toString();
                                final String prix_b = prix_buy.getText().toString();
                                final String acquis = acquisition_date.getText().toString();

                                // Quantity is checked before amount, so with both empty only the
                                // quantity message appears.
                                if (TextUtils.isEmpty(qte_b)) {
                                    Toast.makeText(context,

                                            "Préciser le nombre ",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                } else if (TextUtils.isEmpty(prix_b)) {
                                    Toast.makeText(context,

                                            "Préciser le montant SVP !",
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                } else {
                                    // Both fields must hold plain whole numbers; a decimal point,
                                    // a grouping separator or a value beyond int range shows chifr2
                                    // and sends nothing.
                                    int qteb, prixb;
                                    try {
                                        qteb = Integer.valueOf(qte_b);
                                        prixb = Integer.valueOf(prix_b);
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(context, chifr2, Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Integer.valueOf accepts a sign, so "-5" gets this far; both
                                    // values must be strictly positive, and "0" in either field
                                    // shows chifr.
                                    if (qteb > 0) {
                                        if (prixb > 0) {

                                            // Form fields of the purchase; acquis is the d/M/yyyy
                                            // text from the date field, and the quantity and
                                            // amount are sent as typed, not as the parsed ints.
                                            Map<String, String> walet = new HashMap<>();
                                            walet.put("id", lid);
                                            walet.put("user", pid);
                                            walet.put("LID", walID);
                                            walet.put("qte", qte_b);
                                            walet.put("acquis_date", acquis);
                                            walet.put("prix", prix_b);
                                            // Every request from this dialog carries the fixed
                                            // marker "ACH".
                                            walet.put("way", "ACH");
                                            //pacing the volley request
                                            CustomRequest wreq = new CustomRequest(Request.Method.POST,
                                                    Config.URL_WALAD, walet,

                                                    new Response.Listener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject response) {

                                                            try {
                                                                // "report" must be present even though only
                                                                // "operation" decides the outcome; a missing key
                                                                // throws JSONException, so neither toast appears.
                                                                String operation = response.getString("operation");
                                                                String report = response.getString("report");
                                                                // An "operation" of 1 means success; any other
                                                                // number shows lecr1.
                                                                if (Integer.valueOf(operation) == 1) {

                                                                    // The response can arrive after the fragment has
                                                                    // detached, so every toast in these callbacks checks
                                                                    // getActivity first.
                                                                    if (getActivity() != null) Toast.makeText(getActivity(), lecr2, Toast.LENGTH_LONG).show();
                                                                    String llib = response.getString("libelle");
                                                                    String valsing = response.getString("valsing");
                                                                    String montant = response.getString("montant");
                                                                    String truemoney = response.getString("true_money");
                                                                    String truevalue = response.getString("true_value");
                                                                    // Default-locale number format with the "#,###"
                                                                    // pattern: no decimals and half-even rounding, so
                                                                    // 2500 becomes "2,500" and 1234567.8 becomes
                                                                    // "1,234,568" in an English locale; the grouping
                                                                    // symbol follows the device locale.
                                                                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
                                                                    formatter.applyPattern("#,###");
                                                                    // The four amounts must be numeric strings; each is
                                                                    // reformatted and then suffixed with the cfa text.
                                                                    final double valsing_buy = Double.valueOf(valsing);
                                                                    final double montant_buy = Double.valueOf(montant);
                                                                    final double truemoney_buy = Double.valueOf(truemoney);
                                                                    final double truevalue_buy = Double.valueOf(truevalue);
                                                                    final String new_sign = formatter.format(valsing_buy) + " " + cfa;
                                                                    final String new_mont = formatter.format(montant_buy) + " " + cfa;
                                                                    final String new_realmont = formatter.format(truemoney_buy) + " " + cfa;
                                                                    final String new_valo = formatter.format(truevalue_buy) + " " + cfa;

                                                                    // The fragment swap runs 400 ms later on the UI thread,
                                                                    // only while this screen is still shown.
                                                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (!isAdded()) {
                                                                                return;
                                                                            }

                                                                            // The wallet screen receives the same LID and pid
                                                                            // and the already formatted amounts, so it displays
                                                                            // them without reformatting.
                                                                            UserWalletListe slt = new UserWalletListe();
                                                                            android.support.v4.app.FragmentTransaction ftr = getFragmentManager().beginTransaction();
                                                                            Bundle args = new Bundle();//Objet adapté pout l'envoi d'information au fragment slt
                                                                            args.putString("LID", walID);
                                                                            args.putString("pid", pid);
                                                                            args.putString("libelle", llib);
                                                                            args.putString("valsing", new_sign);
                                                                            args.putString("montant", new_mont);
                                                                            args.putString("true_money", new_realmont);
                                                                            args.putString("true_value", new_valo);

                                                                            slt.setArguments(args);
                                                                            // commitAllowingStateLoss lets the swap go through
                                                                            // even after the state is saved; the transaction is
                                                                            // not added to the back stack, so Back does not
                                                                            // return to this screen.
                                                                            ftr.replace(R.id.fragment_container, slt).commitAllowingStateLoss();
                                                                        }
                                                                    }, 400);
                                                                } else {
                                                                    // A failed operation keeps the user on this screen
                                                                    // with the lecr1 message.
                                                                    if (getActivity() != null) Toast.makeText(getActivity(), lecr1, Toast.LENGTH_LONG).show();
                                                                }

                                                            } catch (JSONException e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Network and parse failures show Volley's own error
                                                    // message.
                                                    if (getActivity() != null) Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();

                                                }
                                            });

                                            // Queued on the application-wide Volley queue, so the
                                            // request outlives this dialog.
                                            AppController.getInstance().addToRequestQueue(wreq);

                                        } else {

                                            // Amount of zero or less.
                                            Toast.makeText(context, chifr, Toast.LENGTH_SHORT).show();

                                        }

                                    } else {

                                        // Quantity of zero or less; the amount is not checked in
                                        // this case.
                                        Toast.makeText(context, chifr, Toast.LENGTH_SHORT).show();


                                    }
                                }

                                break;


                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;

                            // No neutral button is set on the builder, so this case does nothing.
                            case DialogInterface.BUTTON_NEUTRAL:
                                break;
                        }
                    }
                };


                // Fresh view for each dialog; the fields bound below are overwritten on each
                // click.
                View promptView = View.inflate(getActivity(), R.layout.fm_action_buy_new_dialog, null);
                acName = (TextView) promptView.findViewById(R.id.letitre);
                titrelibel = (TextView) promptView.findViewById(R.id.letitre_lib);
                acID = (TextView) promptView.findViewById(R.id.ac_id);
                acUnit = (TextView) promptView.findViewById(R.id.ac_unitaire);
                acUnitR = (TextView) promptView.findViewById(R.id.ac_unitaire_reel);
                acTotal = (TextView) promptView.findViewById(R.id.ac_montant);
                acNbre = (TextView) promptView.findViewById(R.id.ac_nbre);
                qte_buy = (EditText) promptView.findViewById(R.id.qte_buy);
                prix_buy = (EditText) promptView.findViewById(R.id.prix_buy);
                acquisition_date = (EditText) promptView.findViewById(R.id.date_acquise);
                datepick = (ImageView) promptView.findViewById(R.id.datepick);

                // The acquisition date starts as today in d/M/yyyy with no zero padding;
                // Calendar.MONTH counts from zero, hence the +1.
                Calendar now= Calendar.getInstance();
                int year=now.get(Calendar.YEAR);//Getting year
                int month=now.get(Calendar.MONTH);//Getting month
                int day=now.get(Calendar.DAY_OF_MONTH);//Getting Day
                acquisition_date.setText(day+"/"+(month+1)+"/"+year);

                // Both the text field and the icon open a picker seeded with today, not with the
                // date already in the field.
                acquisition_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Calendar calendar=Calendar.getInstance();
                        int year=calendar.get(Calendar.YEAR);//Getting year
                        int month=calendar.get(Calendar.MONTH);//Getting month
                        int day=calendar.get(Calendar.DAY_OF_MONTH);//Getting Day
                        // Stored in a field, so each new picker replaces the reference to the
                        // previous one.
                        datePickerDialog = new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Display Selected date in textbox
                                        acquisition_date.setText(
                                                dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);}
                                }, year, month, day);

                        datePickerDialog.show();
                    }
                });

                // Same picker as the text field, reachable from the icon.
                datepick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Calendar calendar=Calendar.getInstance();
                        int year=calendar.get(Calendar.YEAR);//Getting year
                        int month=calendar.get(Calendar.MONTH);//Getting month
                        int day=calendar.get(Calendar.DAY_OF_MONTH);//Getting Day
                        datePickerDialog = new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {

                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        // Display Selected date in textbox
                                        acquisition_date.setText(
                                                dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);}
                                }, year, month, day);

                        datePickerDialog.show();
                    }
                });

                // The title line shows the "nom" value followed by " - ", with the "libelle" value
                // beside it.
                acName.setText(lelibel + " - ");
                titrelibel.setText(lidetSoc);

                // acUnit shows the value as received, while the amount field holds the stripped
                // version, which must still be a whole number to pass the Integer parse.
                acUnit.setText(lcours);
                prix_buy.setText(coursProp);

                // The positive label is the fixed text "Ok", and the negative one is the localized
                // canc text.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(titbar);
                builder.setView(promptView);

                //Adding the listener
                builder.setPositiveButton("Ok", dialogClickListener)
                        .setNegativeButton(canc, dialogClickListener)
                        .show();

            }
        });

        // Adds this entry to the local favourites and moves to the favourites screen.
        fav_add.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick (View arg0){

                dataSource = new FavDataSource(getActivity());
                dataSource.open();

                try {


                    // sqlEscapeString turns lid into a quoted SQL literal; only rows whose statut
                    // is 'OUI' count as existing favourites.
                    Cursor cu = dataSource.QueryData("SELECT * FROM user_favorite WHERE id_society=" + DatabaseUtils.sqlEscapeString(lid) + " AND statut='OUI'");
                    int count = cu.getCount();

                    // No row found means a new favourite, inserted with volume "0", prix "0",
                    // privat "NON" and statut "OUI"; a duplicate only shows fav2. Either way the
                    // favourites screen follows.
                    if (count == 0) {
                        String id_society = lid; String volume="0"; String prix= "0"; String privat= "NON"; String statut= "OUI";
                        dataSource.createFavorite(id_society,volume,prix,privat,statut);
                        Toast.makeText(context,
                                fav1,Toast.LENGTH_LONG).show();





                        // Replaced without a back stack entry, using a plain commit.
                        WatchFragment slt = new WatchFragment(); android.support.v4.app.FragmentTransaction ftr = getFragmentManager().beginTransaction();
                        ftr.replace(R.id.fragment_container, slt).commit();

                        AppCompatActivity activity = (AppCompatActivity) getActivity();
                        ActionBar actionBar = activity.getSupportActionBar();
                        actionBar.setTitle("Vos Favoris");

                    }else {
                        Toast.makeText(context,  fav2,Toast.LENGTH_LONG).show();

                        WatchFragment slt = new WatchFragment(); android.support.v4.app.FragmentTransaction ftr = getFragmentManager().beginTransaction();
                        ftr.replace(R.id.fragment_container, slt).commit();
                        AppCompatActivity activity = (AppCompatActivity) getActivity();
                        ActionBar actionBar = activity.getSupportActionBar();
                        actionBar.setTitle("Vos Favoris");
                    }



                } catch (SQLException ex) {

                }

            }

        });

        // initViewPager returns the view it was given, so vDetail becomes the inflated layout; the
        // pagers must exist before initTabHost registers its listener, which reads them.
        vDetail = initViewPager(view, lid);
            initTabHost(view, lid);

// Les News de la Société
        newslist = (ListView) view.findViewById(R.id.socnews);
        // The adapter wraps society_news, which is still empty here and is filled by lesNews from
        // onResume.
        news_adapter = new SocNewsAdapter(getActivity() , society_news);

        newslist.setAdapter(news_adapter);
        //Passage en paramètre du détail de la news
        newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Recupération des données lors du clic dans un item de la liste
                TextView newid = (TextView) view.findViewById(R.id.newID);
                TextView cat = (TextView) view.findViewById(R.id.categ);
                TextView tit = (TextView) view.findViewById(R.id.title);
                TextView datt = (TextView) view.findViewById(R.id.ladate);
                TextView det = (TextView) view.findViewById(R.id.contenu);
                String nid = newid.getText().toString();
                String catg = cat.getText().toString();
                String titt = tit.getText().toString();
                String dat = datt.getText().toString();
                String cont=det.getText().toString();
                // The static TAG_PIC is overwritten here, so it always holds the last clicked
                // image.
                TAG_PIC=society_news.get(position).getImage();
                String tpic = TAG_PIC;

                //Instanciation d'un nouvel objet la page four les détails
                DetailsNewsFragment slt = new DetailsNewsFragment();
                // Keys match the TAG_ constants declared above.
                Bundle args2 = new Bundle();
                args2.putString("id", nid);
                args2.putString("categorie", catg);
                args2.putString("titre", titt);
                args2.putString("date", dat);
                args2.putString("titre", titt);
                args2.putString("ledetail", cont);
                args2.putString("image", tpic);
                slt.setArguments(args2);

                //Lancement de la page
                getParentFragment().getFragmentManager().beginTransaction().replace(R.id.fragment_container, slt).addToBackStack(null).commit();
            }
        });

        // Returns the inflated layout, obtained through initViewPager.
        return vDetail;
    }

    /*
     *
     * Initialise ViewPager
     */
    private View initViewPager(View vDetail, String id2) {

        // Two independent pagers, each with its own adapter on the child fragment manager, so
        // their pages are nested inside this fragment.
        viewPager = (ViewPager) vDetail.findViewById(R.id.view_pager_ent);
        viewPager2 = (ViewPager) vDetail.findViewById(R.id.view_pager_ent_host);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Page order must match the tab order built in initTabHost (sem, mois, year, fyear), since
        // tab index i selects page i.
        fragments.add(new GraphSem(id2));
        fragments.add(new GraphMois(id2));
        fragments.add(new GraphOyear(id2));
        fragments.add(new GraphFyear(id2));

        ArrayList<Fragment> fragments2 = new ArrayList<>();
        // Two pages, matched by index to the "ACTUS" and "ESV" tabs.
        fragments2.add(new SocietyNews(id2));
        fragments2.add(new EsvSocFragment(id2));

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(myFragmentPagerAdapter);
        // The same object listens to both pagers; onPageSelected does not check which one fired.
        viewPager.setOnPageChangeListener(this);

        MyFragmentPagerAdapter myFragmentPagerAdapter2 = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments2);
        viewPager2.setAdapter(myFragmentPagerAdapter2);
        viewPager2.setOnPageChangeListener(this);
        return vDetail;
    }

    /**
     * Initialise TabHost
     */
    private View initTabHost(View vDetail, String id2) {

        // setup() must be called before add all tabs to tabHost.
        tabHost = (TabHost) vDetail.findViewById(R.id.grafHost);
        tabHost.setup();
        tabHost2 = (TabHost) vDetail.findViewById(R.id.newsHost);
        tabHost2.setup();
        // Html.fromHtml turns any markup in the resource strings into styled text, and
        // String.valueOf keeps only the plain text, which then serves as both tab tag and label.
        Spanned sem = Html.fromHtml(getString(R.string.bar_sem));
        Spanned mois = Html.fromHtml(getString(R.string.bar_mois));
        Spanned year = Html.fromHtml(getString(R.string.bar_year));
        Spanned fyear = Html.fromHtml(getString(R.string.bar_fyear));

        String[] tabNamesArray = { String.valueOf(sem), String.valueOf(mois), String.valueOf(year), String.valueOf(fyear) };

        // Labels of the second host are fixed and not taken from resources.
        String[] tabNamesArray_other = {"ACTUS", "ESV"};

        for (int i = 0; i < tabNamesArray.length; i++) {

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabNamesArray[i]);
            tabSpec.setIndicator(tabNamesArray[i]);

            // FakeContent supplies an empty view, because the visible content comes from the pager
            // below the tabs.
            tabSpec.setContent(new FakeContent(getActivity()));
            tabHost.addTab(tabSpec);
            // Every tab starts with the unselected colours; tab 0 is highlighted after the loop,
            // since it is current once tabs have been added.
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4")); // unselected color
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        }


        for (int j = 0; j < tabNamesArray_other.length; j++) {

            TabHost.TabSpec tabSpec2 = tabHost2.newTabSpec(tabNamesArray_other[j]);
            tabSpec2.setIndicator(tabNamesArray_other[j]);

            tabSpec2.setContent(new FakeContent(getActivity()));
            tabHost2.addTab(tabSpec2);
            tabHost2.getTabWidget().getChildAt(j).setBackgroundColor(Color.parseColor("#5481d4")); // unselected color
            ((TextView) tabHost2.getTabWidget().getChildAt(j).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        }


        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected color.
        ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#656777"));


        tabHost2.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected color.
        ((TextView) tabHost2.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#656777"));

        // tabHost.setOnTabChangedListener(this) will callback TabListener#onTabChanged(String) method.
        tabHost.setOnTabChangedListener(this);
        tabHost2.setOnTabChangedListener(this);
        // vDetail is already set from initViewPager by this point; onCreateView ignores this
        // return value.
        return this.vDetail;
    }
    /**
     * ViewPager change page.
     */
    public void onPageSelected(int position) {
        // Each tab host follows its own pager; both pagers report here.
        tabHost.setCurrentTab(viewPager.getCurrentItem());
        // setCurrentTab fires onTabChanged only when the index changes, and that call sets each
        // pager to the item it already shows, so the two listeners do not loop.
        tabHost2.setCurrentTab(viewPager2.getCurrentItem());
    }

    /**
     * Scroll progress is not needed; only a settled page selection moves the tabs.
     */
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Nothing depends on the pager's drag state.
     */
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * TabHost change tab.
     */
    public void onTabChanged(String arg0) {
        // arg0 is String representation of current tab.
        // getCurrentTab() method will return index of current selected tab.
        int index = tabHost.getCurrentTab();
        // Either host may have fired, so both pagers are set from their own host's current tab.
        viewPager.setCurrentItem(index);

        int index2 = tabHost2.getCurrentTab();
        viewPager2.setCurrentItem(index2);


// Default unselected tabs color
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // All tabs are reset to the unselected colours before the current one is highlighted,
            // so exactly one tab per host stands out.
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        }

        for (int j = 0; j < tabHost2.getTabWidget().getChildCount(); j++) {
            tabHost2.getTabWidget().getChildAt(j).setBackgroundColor(Color.parseColor("#5481d4"));
            ((TextView) tabHost2.getTabWidget().getChildAt(j).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        }

        // Change the color of the current tab to a different one
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF"));

        ((TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title)).setTextColor(Color.parseColor("#656777"));

        // Highlight of the second host's current tab, done in the same way as the first.
        tabHost2.getTabWidget().getChildAt(tabHost2.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF"));

        ((TextView) tabHost2.getCurrentTabView().findViewById(android.R.id.title)).setTextColor(Color.parseColor("#656777"));

    }

    /**
     * Requires the argument bundle with "id"; it posts that id as "LID" together with the current
     * language and replaces society_news with the answer.
     */
    public void lesNews(){

        Bundle args = getArguments();
        String id2 = args.getString("id");
        Map<String, String> param = new HashMap<>();
        param.put("LID", id2);
        param.put("lang", lang);

        //pacing the volley request

        CustomRequest jsobj = new CustomRequest(Request.Method.POST, Config.URL_TOPNS, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared at the start of each response, so results replace the list instead of
                // being appended.
                society_news.clear();
                try{


                    // Each item needs all six keys; a missing key throws, the loop stops, and
                    // items parsed before it stay in the list.
                    JSONArray sounds = response.getJSONArray("socnews");

                    for(int i=0; i<sounds.length(); i++){
                        JSONObject soundObj = sounds.getJSONObject(i);

                        News_Item s = new News_Item();

                        s.setNewID(soundObj.getString("id_News"));
                        s.setImage(soundObj.getString("image_url"));
                        s.setCategorie(soundObj.getString("news_type"));
                        s.setTitle(soundObj.getString("titre"));
                        s.setContenu(soundObj.getString("contenu"));
                        s.setDate_aj(soundObj.getString("date_ad"));

                        society_news.add(s);

                    }


                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Runs after a parse failure too, so a partial list is still displayed.
                news_adapter.notifyDataSetChanged();

            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

                // Uses the context field, not getActivity, for this message.
                Toast.makeText(context, "Connexion impossible...",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                try {
                    // The body is decoded with the charset named in the headers; Volley falls back
                    // to ISO-8859-1 when none is given.
                    String jsonString = new String(response.data,

                            HttpHeaderParser.parseCharset(response.headers));

                    Cache.Entry cacheEntry = HttpHeaderParser

                            .parseCacheHeaders(response);

                    // The cache lifetimes from Config replace whatever the server headers
                    // specified; a no-cache or no-store answer has no entry and is not cached.
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;

                        cacheEntry.softTtl = Config.now;
                    }

                    // A null cache entry still yields a success; the response is then simply not
                    // cached.
                    return Response.success(new JSONObject(jsonString),

                            cacheEntry);

                } catch (UnsupportedEncodingException e) {

                    // Both decoding and JSON failures become ParseError, which reaches the error
                    // listener and its toast.
                    return Response.error(new ParseError(e));

                } catch (JSONException e) {

                    return Response.error(new ParseError(e));

                }

            }

            @Override
            protected void deliverResponse(JSONObject response) {
                // Delegates to the default delivery, which calls the listener given above.
                super.deliverResponse(response);

            }

            @Override
            public void deliverError(VolleyError error) {
                // Delegates to the default error delivery, which calls the error listener.
                super.deliverError(error);

            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // No change to how network errors are parsed.
                return super.parseNetworkError(volleyError);

            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsobj);
    }
    /**
     * Tab content factory whose views only exist because TabHost requires content for every tab.
     */
    public class FakeContent implements TabHost.TabContentFactory {

        Context context;

        public FakeContent(Context context) {
            this.context = context;
        }

        /**
         * Returns a new zero-size view for every tab, whatever its tag.
         */
        public View createTabContent(String arg0) {

            View fakeView = new View(context);
            fakeView.setMinimumHeight(0);
            fakeView.setMinimumWidth(0);
            return fakeView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only tabHost is cleared; the pagers, tabHost2 and the adapter keep their references on
        // the retained instance until the next onCreateView.
        tabHost = null;
        // Restores the bottom bar hidden in onCreate, onCreateView and onResume.
        bottomNavigationViewEx.setVisibility(BottomNavigationViewEx.VISIBLE);
        Log.d("DET","Je suis call");
    }

    /**
     * Dismisses and clears the progress dialog; a second call does nothing because the reference
     * is already null.
     */
    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Checking for all possible internet providers

    public boolean isConnected() {
        // Relies on the context field, which onCreateView keeps pointing at the current activity.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The host shows its bottom bar on each start, after this view was made: hide it again.
        bottomNavigationViewEx.setVisibility(BottomNavigationViewEx.GONE);


// La boucle décide si Volley vide le cache au cas ou le réseau change


        if (isConnected() == true) {
            // With fullExpire true, the entry under the key Config.URL_TOPNS is fully expired and
            // the next request goes to the network; with false, only its soft lifetime ends, so
            // Volley may deliver the stored copy first and then refresh it.
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_TOPNS,  true );
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_TOPNS, false);
        }

        // The list is emptied and displayed as empty until the new response arrives, because
        // lesNews only queues the request.
        society_news.clear();
        lesNews();
        news_adapter.notifyDataSetChanged();

    }

    /**
     * Dismisses and clears dialoggg when one is set; otherwise does nothing.
     */
    public void hideDialog3() {
        if (dialoggg != null) {
            dialoggg.dismiss();
            dialoggg = null;
        }
    }
}

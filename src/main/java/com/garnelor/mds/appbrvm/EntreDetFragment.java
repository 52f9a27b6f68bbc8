/*
 * Shows the detail screen for one listed company and lets the user add it to a wallet or to local
 * favorites. onCreateView fills the header and figures from the fragment arguments. It wires a buy
 * dialog that POSTs to Config.URL_WALAD and a favorite button backed by FavDataSource. It also
 * builds four chart pages that stay in step with a tab strip. onResume then clears and reloads two
 * lists, society_news and bul_array, from the server; their adapters are created in onCreateView,
 * which must have run first. The host's bottom navigation bar is hidden while this screen is shown
 * and made visible again in onDestroyView.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.LinearLayout;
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
 * Serves as both the ViewPager page listener and the TabHost tab listener, so a swipe moves the
 * tab strip and a tab tap moves the pager.
 */
public class EntreDetFragment extends Fragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private static final String TAG = "EntreDet";
    /**
     * Views of the buy dialog, looked up again each time the wallet button builds a new dialog, so
     * they always point into the latest dialog.
     */
    private TextView acName,acNbre,acUnit,acTotal,acUnitR,acID,titrelibel;
    /**
     * Read-only figures from the detail layout, filled once per onCreateView from the arguments.
     */
    private TextView userIDplace,domai,dveil,dopen,dvolu,dvoluf,dho,dba,dcaph,dcap;
    /**
     * Inputs of the buy dialog; the positive button reads them when it is pressed, not when the
     * dialog is built.
     */
    private EditText qte_buy,prix_buy,acquisition_date;
    private ImageView addbutton,fav_add,datepick;
    int t=0;
    private ProgressDialog dialog,dialogg,dialoggg;
    private TabHost tabHost,tabHost2 ;
    /**
     * Set to a new FavDataSource on each favorite tap and opened there before the query runs.
     */
    private FavDataSource dataSource;
    ViewPager viewPager;
    ViewPager viewPager2;
    private TextView newstitle,esvtitle;
    private LinearLayout newsBt,esvBt,newszone,esvzone;
    BottomNavigationViewEx bottomNavigationViewEx;
    View vDetail;
    private static final String TAG_ID = "id";
    private static final String TAG_CATEG = "categorie";
    private static final String TAG_TITLE = "titre";
    private static final String TAG_DATE = "date";
    private static final String TAG_CONTENU = "ledetail";
    private static String TAG_PIC = "image";

    private EsvAdapterSoc bul_adapter;
    private RecyclerView bul_list;
    private SocNewsAdapter news_adapter;
    private ListView newslist;

    /**
     * The same list object backs news_adapter, so it is cleared and refilled in place and then the
     * adapter is notified, never replaced.
     */
    private List<News_Item> society_news = new ArrayList<News_Item>();
    /**
     * Backs bul_adapter in the same way: cleared and refilled in place, then the adapter is
     * notified.
     */
    private List<EsvItems> bul_array =  new ArrayList<EsvItems>();
    private Context context;
    Activity activity;
    DatePickerDialog datePickerDialog;
    private ProgressDialog reload_dialog;
    /**
     * Localized texts read once per onCreateView after the locale is applied, and reused later by
     * toasts, dialog titles and button labels.
     */
    String canc,fav1,fav2,ys,no,chifr,chifr2,qte,reload,titbar,lecr1,lecr2,cfa;
    /**
     * Language code from preferences, "fr" when unset; it is sent with the news request.
     */
    String lang;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so fields such as the cached
        // strings and lists survive rotation; onCreateView takes the new activity and its bar.
        setRetainInstance(true);
        // Both onCreate and onCreateView look up the activity's bottom bar, because the view can
        // be rebuilt on a new activity.
        context = getActivity();
        bottomNavigationViewEx = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);
        bottomNavigationViewEx.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeated here because a retained fragment does not run onCreate again after rotation,
        // but it does run onCreateView on the new activity.
        context = getActivity();
        bottomNavigationViewEx = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);
        bottomNavigationViewEx.setVisibility(View.GONE);
        View view= inflater.inflate(R.layout.fm_det_entreprise, container, false);
        // The locale has to be set before any getString call below, so that each cached text comes
        // out in the chosen language.
        SharedPreferences sp3 = PreferenceManager.getDefaultSharedPreferences(context);
        lang = sp3.getString("lang_list", "fr");
        LocaleHelper.setLocale(context,lang);

        String barTitle = getResources().getString(R.string.bar_det);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(barTitle);
        // Lets this screen follow the device orientation; the retained instance keeps the field
        // values across the rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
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

        // These views are final locals because only the code here writes them; the fields are used
        // later by listeners.
        final TextView idView = (TextView) view.findViewById(R.id.soc_id);
        final TextView dateView = (TextView) view.findViewById(R.id.soc_date);
        final TextView libelView = (TextView) view.findViewById(R.id.soc_libel);
        final TextView coursView = (TextView) view.findViewById(R.id.soc_cours);
        final TextView pourcentageView = (TextView) view.findViewById(R.id.soc_pourcentage);
        newstitle = (TextView) view.findViewById(R.id.newsTitle);
        esvtitle = (TextView) view.findViewById(R.id.esvTitle);

        newsBt = (LinearLayout) view.findViewById(R.id.newsBtzone);
        esvBt = (LinearLayout) view.findViewById(R.id.esvBtzone);
        newszone = (LinearLayout) view.findViewById(R.id.newsZone);
        esvzone = (LinearLayout) view.findViewById(R.id.esvZone);

        // Switches between the news zone and the ESV zone by swapping colors and visibility. Which
        // zone is shown is not stored, so a rebuilt view falls back to the layout's default.
        newsBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsBt.setBackgroundColor(Color.parseColor("#FFFFFF"));
                esvBt.setBackgroundColor(Color.parseColor("#5481d4"));

                newstitle.setTextColor(Color.parseColor("#000000"));
                esvtitle.setTextColor(Color.parseColor("#FFFFFF"));

                esvzone.setVisibility(View.GONE);
                newszone.setVisibility(View.VISIBLE);
            }
        });

        esvBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsBt.setBackgroundColor(Color.parseColor("#5481d4"));
                esvBt.setBackgroundColor(Color.parseColor("#FFFFFF"));

                newstitle.setTextColor(Color.parseColor("#FFFFFF"));
                esvtitle.setTextColor(Color.parseColor("#000000"));

                esvzone.setVisibility(View.VISIBLE);
                newszone.setVisibility(View.GONE);
            }
        });
        NetworkImageView picView = (NetworkImageView)view.findViewById(R.id.soc_pic);
          domai = (TextView) view.findViewById(R.id.soc_domaine);
          dveil=   (TextView) view.findViewById(R.id.dt_veil);
          dopen=   (TextView) view.findViewById(R.id.dt_open);
          dvolu=   (TextView) view.findViewById(R.id.dt_volume);
          dvoluf=  (TextView) view.findViewById(R.id.dt_volcfa);
          dho=   (TextView) view.findViewById(R.id.dt_haut);
          dba=    (TextView) view.findViewById(R.id.dt_bas);
          dcaph=(TextView) view.findViewById(R.id.dt_caph);
          dcap=  (TextView) view.findViewById(R.id.dt_capi);

          // A loading dialog is created here; hideDialog dismisses it and clears the field.
          dialog=new ProgressDialog(getActivity());
          dialog.setMessage("Chargement en cours...");

        // Preconditions: arguments must be set, and "cours" and "pourcentage" must be present,
        // because replaceAll and contains are called on them below and would fail on null.
        Bundle arguments = getArguments();
        final String lid = arguments.getString(TAG_ID);
        final String lelibel = arguments.getString("nom");
        final String libelle = arguments.getString("libelle");
       // Trailing spaces, end spaces, multiple spaces, tabs
        final String tb_cour = arguments.getString("cours");
        final String lidetSoc = libelle;

        // Strips every whitespace and Unicode space separator plus any comma, so "1 250" or
        // "1,250" becomes "1250". The result pre-fills the price field, which is later parsed as
        // an int.
        final String cours_propre=tb_cour.replaceAll("[\\s\\p{Z}]+","").replace(",","");
        String pourcentage = arguments.getString("pourcentage");
        String dateText = arguments.getString("date");
        String domaine = arguments.getString("domaine");
        String logo = arguments.getString("logo");
        String closeCours = arguments.getString("close_cours");
        String volumeEchg = arguments.getString("volume_echg");
        String valeurEchg = arguments.getString("valeur_echg");
        String coursHaut = arguments.getString("cours_H");
        String coursBas = arguments.getString("cours_B");
        String titreState = arguments.getString("titre_state");
        String capital = arguments.getString("capital");
        // "LID" selects the wallet and "pid" the user; both are sent with a purchase and passed on
        // to the wallet screen.
        final String walID = arguments.getString("LID");
        final String uid=arguments.getString("pid");

        idView.setText(lid);
        // The incoming date should follow "yyyy-MM-dd HH:mm:ss". It is shown as day/month/year
        // followed by "à" and the time; any other date text is shown as given.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails, date stays null and the raw argument text is shown unchanged.
        Date date = null;
        try {
            date = inFormat.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm:ss");
        String goal = date != null ? outFormat.format(date) : dateText;
        dateView.setText(goal);
        libelView.setText(lelibel);
        coursView.setText(closeCours);
        domai.setText(domaine);
        dopen.setText(tb_cour);
        dveil.setText(closeCours);
        dvolu.setText(volumeEchg);
        dvoluf.setText(valeurEchg);
        dho.setText(coursHaut);
        dba.setText(coursBas);
        dcaph.setText(titreState);
        dcap.setText(capital);

        picView.setImageUrl(logo,imageLoader);
        // The order of checks matters. "-0.00%" contains "0.00", so it is shown blue rather than
        // red. "-1.25%" is red. Any other value, such as "2.10%", keeps the layout's text color.
        if (pourcentage.contains("0.00")){
            pourcentageView.setTextColor(Color.parseColor("#2e3192"));
            pourcentageView.setText(pourcentage);
        }else if (pourcentage.contains("-")){
            pourcentageView.setTextColor(Color.parseColor("#f90909"));
            pourcentageView.setText(pourcentage);
        }else{
            pourcentageView.setText(pourcentage);
        }

        addbutton =(ImageView)view.findViewById(R.id.addwalet);
        fav_add =(ImageView)view.findViewById(R.id.addfavoris);
        // A non-empty wallet id means the screen was opened from a wallet: only the add-to-wallet
        // button stays visible. With no wallet id, only the favorite button stays.
        if(!TextUtils.isEmpty(walID)) {
            fav_add.setVisibility(View.GONE);
        }
        else {
            addbutton.setVisibility(View.GONE);
        }

        // Builds a fresh dialog view on each tap. The listener below reads whichever input fields
        // were bound last.
        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // One listener handles both buttons. The positive case validates the inputs and
                // POSTs the purchase; the negative case only dismisses the dialog.
                DialogInterface.OnClickListener tell = new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog,int whichBtn) {
                        switch (whichBtn)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The acquisition date is sent as it appears in the field,
                                // day/month/year without zero padding, for example "5/3/…" for the
                                // fifth day of the third month.
                                String quant = qte_buy.getText().toString();
                                String prix = prix_buy.getText().toString();
                                String daj = acquisition_date.getText().toString();
                                //Check for empty data in the form
                                if (TextUtils.isEmpty(quant)) {
                                    Toast.makeText(context, "Préciser le nombre ", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (TextUtils.isEmpty(prix)) {
                                    Toast.makeText(context, "Préciser le montant SVP !", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                final int lquant, lprix;
                                try {
                                    // Both values must be whole numbers. A price pre-filled as
                                    // "1250.50" fails here and shows chifr2, while "1250" passes.
                                    lquant = Integer.valueOf(quant);
                                    lprix = Integer.valueOf(prix);
                                } catch (NumberFormatException e) {
                                    // Not a whole number within int range, e.g. too many digits.
                                    Toast.makeText(context, chifr2, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Zero or negative quantity or price shows chifr and sends
                                // nothing. Both branches leave onClick without building a request.
                                if(lquant<=0){
                                    Toast.makeText(context, chifr, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                else if(lprix<=0){
                                    Toast.makeText(context,chifr,Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                // Quantity and price are sent as the typed strings, not the parsed
                                // ints, so "007" goes out as "007". "way" is always "ACH" here.
                                Map map = new HashMap();
                                map.put("id", lid);
                                map.put("user", uid);
                                map.put("LID",walID);
                                map.put("qte", quant);
                                map.put("acquis_date", daj);
                                map.put("prix", prix);
                                map.put("way","ACH");

                                CustomRequest req = new CustomRequest(Request.Method.POST, Config.URL_WALAD,
                                        map, new Response.Listener<JSONObject>()
                                {
                                    @Override
                                    public void onResponse(JSONObject response)
                                    {
                                        try
                                        {
                                            // The server must return "operation" as a numeric
                                            // string; only the value 1 counts as success, and any
                                            // other number shows lecr1.
                                            String success=response.getString("operation");
                                            String msg = response.getString("report");
                                            int suc_code = Integer.valueOf(success);
                                            if(suc_code == 1)
                                            {
                                                // getActivity() is checked because the fragment may
                                                // have been detached by the time Volley delivers the
                                                // answer.
                                                if (getActivity() != null) Toast.makeText(getActivity(), lecr2, Toast.LENGTH_LONG).show();

                                                final String llib = response.getString("libelle");
                                                final String valsing = response.getString("valsing");
                                                final String montant = response.getString("montant");
                                                String realmoney = response.getString("true_money");
                                                String realvalo = response.getString("true_value");

                                                // Uses the default locale's number format with
                                                // pattern "#,###". Fractions are rounded away and
                                                // digits are grouped, so 1234567.8 becomes
                                                // "1,234,568" in an English locale, or uses the
                                                // locale's own grouping separator otherwise.
                                                final DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance();
                                                formatter.applyPattern("#,###");

                                                // Every one of the four server fields must parse as
                                                // a double. Each is turned into grouped text
                                                // followed by the cfa suffix before being passed on.
                                                final double nval = Double.valueOf(valsing);
                                                final double nmont = Double.valueOf(montant);
                                                final double val1 = Double.valueOf(realmoney);
                                                final double val2 = Double.valueOf(realvalo);
                                                final String new_sign = formatter.format(nval)+" "+cfa;
                                                final String new_mont = formatter.format(nmont)+" "+cfa;
                                                final  String new_realmont = formatter.format(val1)+" "+cfa;
                                                final String new_valo = formatter.format(val2)+" "+cfa;

                                                // Runs on the main looper after the delay. It opens
                                                // the wallet list screen with the wallet id, the
                                                // user id and the four formatted totals.
                                                Runnable task = new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // Only while this screen is still shown.
                                                        if (!isAdded()) {
                                                            return;
                                                        }
                                                        UserWalletListe fl = new UserWalletListe();
                                                        Bundle be = new Bundle();
                                                        be.putString("LID",walID);
                                                        be.putString("pid",uid);
                                                        be.putString("libelle",llib);
                                                        be.putString("valsing",new_sign);
                                                        be.putString("montant",new_mont);
                                                        be.putString("true_money",new_realmont);
                                                        be.putString("true_value",new_valo);
                                                        fl.setArguments(be);
                                                        // State loss is allowed because the task runs later
                                                        // and the activity may already have saved its state.
                                                        // The replacement is not added to the back stack.
                                                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fl).commitAllowingStateLoss();
                                                    }
                                                };

                                                // The wallet screen replaces this one 400 ms after
                                                // success, on the UI thread. The values it needs were
                                                // already formatted into final strings above.
                                                new Handler(Looper.getMainLooper()).postDelayed(task, 400);
                                            }
                                            else
                                            {
                                                // A non-success code shows the lecr1 text with no
                                                // navigation; the server's "report" message is read
                                                // above but not displayed.
                                                if (getActivity() != null) Toast.makeText(getActivity(), lecr1, Toast.LENGTH_LONG).show();
                                            }

                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                },new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Shows Volley's error message, which can be empty or null
                                        // for some network failures.
                                        if (getActivity() != null) Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_LONG).show();
                                    }
                                });

                                //Access the RequestQueue through your singleton class.
                                AppController.getInstance().addToRequestQueue(req);
                                break;
                            // The dialog passed to this callback is dismissed; the ProgressDialog
                            // field named dialog is not involved.
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Inflated without a parent because AlertDialog.setView attaches it.
                final View v1 = View.inflate(getActivity(),R.layout.fm_action_buy_new_dialog,null);
                acName = (TextView)v1.findViewById(R.id.letitre);
                titrelibel = (TextView)v1.findViewById(R.id.letitre_lib);
                acID = (TextView)v1.findViewById(R.id.ac_id);
                acUnit = (TextView)v1.findViewById(R.id.ac_unitaire);
                acUnitR = (TextView)v1.findViewById(R.id.ac_unitaire_reel);
                acTotal = (TextView)v1.findViewById(R.id.ac_montant);
                acNbre = (TextView)v1.findViewById(R.id.ac_nbre);

                qte_buy = (EditText)v1.findViewById(R.id.qte_buy);
                prix_buy = (EditText)v1.findViewById(R.id.prix_buy);
                acquisition_date = (EditText)v1.findViewById(R.id.date_acquise);
                datepick = (ImageView) v1.findViewById(R.id.datepick);
                // Calendar.MONTH is zero-based, hence the +1: month 0 is shown as 1. The field
                // starts on today's date.
                Calendar calendar = Calendar.getInstance();
                int kyear = calendar.get(Calendar.YEAR);
                int kmonth = calendar.get(Calendar.MONTH);
                int kday = calendar.get(Calendar.DAY_OF_MONTH);
                acquisition_date.setText(kday + "/" + (kmonth + 1) + "/" + kyear);

                // Tapping the field and tapping the calendar icon open the same picker, starting
                // on today. The chosen date replaces the field text in the same d/m/yyyy form.
                acquisition_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                acquisition_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                });

                datepick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                acquisition_date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                            }
                        }, year, month, day);
                        datePickerDialog.show();
                    }
                });
                // The price field starts with the cleaned quote, so a whole-number quote can be
                // bought as is. The unit label shows the quote exactly as received.
                acName.setText(lelibel+" - ");
                titrelibel.setText(lidetSoc);
                acUnit.setText(tb_cour);
                prix_buy.setText(cours_propre);


                // "Ok" is a fixed label, while the cancel label comes from resources.
                AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
                al.setTitle(titbar);
                al.setView(v1);
                al.setPositiveButton("Ok",tell)
                        .setNegativeButton(canc,tell)
                        .show();
            }
        });
//Favorite
        fav_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opened on each tap before the query runs.
                dataSource = new FavDataSource(getActivity());
                dataSource.open();
                // The id goes through sqlEscapeString, which quotes it as an SQL literal. Only
                // rows with statut 'OUI' count as an existing favorite.
                String where = "SELECT * FROM user_favorite WHERE id_society="+DatabaseUtils.sqlEscapeString(String.valueOf(lid))+" AND statut='OUI'";
                try{
                    Cursor cursor2 = dataSource.QueryData(where);

                    // No matching row: a favorite row is created with fixed values and fav1 is
                    // shown. Otherwise fav2 is shown. Both paths replace this screen with
                    // WatchFragment without a back-stack entry.
                    if(cursor2.getCount()==0){
                        dataSource.createFavorite(lid,"0","0","NON","OUI");
                        Toast.makeText(context,fav1,Toast.LENGTH_LONG).show();
                        WatchFragment wh = new WatchFragment();
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, wh).commit();
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Vos Favoris");
                    }else
                        {
                        Toast.makeText(context,fav2,Toast.LENGTH_LONG).show();
                        WatchFragment wh = new WatchFragment();
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, wh).commit();
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Vos Favoris");
                    }
                }catch (SQLException e){

                }
            }
        });

        // initViewPager returns the view it was given, so vDetail is the inflated layout.
        // initTabHost must run after it, because the tab listener drives viewPager.
        vDetail = initViewPager(view,lid);
        initTabHost(view,lid);
        newslist =(ListView)view.findViewById(R.id.socnews);
        news_adapter = new SocNewsAdapter(getActivity(), society_news);
        newslist.setAdapter(news_adapter);
        // The news id, category, title, date and content are read from the tapped row's text
        // views; only the image URL comes from the list item at that position.
        newslist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TextView iD = ((TextView) view.findViewById(R.id.newID));
                String newID = iD.getText().toString();

                TextView cat = ((TextView) view.findViewById(R.id.categ));
                String detailcat = cat.getText().toString();

                TextView titre = ((TextView) view.findViewById(R.id.title));
                String et_ti = titre.getText().toString();

                TextView date = ((TextView) view.findViewById(R.id.ladate));
                String la_date = date.getText().toString();

                TextView det = ((TextView) view.findViewById(R.id.contenu));
                String ledet = det.getText().toString();

                // TAG_PIC is a static field, so it keeps the image URL of the last tapped item for
                // every instance of this class.
                TAG_PIC = society_news.get(position).getImage();

                    Fragment fdet = new DetailsNewsFragment();
                    Bundle kBundle = new Bundle();
                    kBundle.putString(TAG_ID,newID);
                    kBundle.putString(TAG_CATEG,detailcat);
                    kBundle.putString(TAG_TITLE,et_ti);
                    kBundle.putString(TAG_DATE,la_date);
                    kBundle.putString(TAG_TITLE,et_ti);
                    kBundle.putString(TAG_CONTENU,ledet);
                    kBundle.putString("image",TAG_PIC);

                    fdet.setArguments(kBundle);

                    // Added to the back stack, so Back returns to this detail screen, unlike the
                    // wallet and favorite navigations.
                    getFragmentManager().beginTransaction().replace(R.id.fragment_container, fdet).addToBackStack(null).commit();

            }
        });

        // The ESV list starts empty; onResume fills it through lesESV.
        bul_list = (RecyclerView) view.findViewById(R.id.esbRecycle);
        bul_adapter = new EsvAdapterSoc(getActivity(), bul_array);
        LinearLayoutManager lln = new LinearLayoutManager(getActivity());
        bul_list.setLayoutManager(lln);
        bul_list.setAdapter(bul_adapter);

        // This is the inflated layout, returned through vDetail.
        return vDetail;
    }

    /**
     * Builds four chart pages for the company id, in the same order as the four tabs, so page
     * index i matches tab index i.
     */
    private View initViewPager(View view, String idSoc)
    {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_ent);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new GraphSem(idSoc));
        fragments.add(new GraphMois(idSoc));
        fragments.add(new GraphOyear(idSoc));
        fragments.add(new GraphFyear(idSoc));
        // The child fragment manager ties the chart pages to this fragment's lifecycle instead of
        // the activity's.
        MyFragmentPagerAdapter fa = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(fa);
        viewPager.setOnPageChangeListener(this);
        return view;
    }

    /**
     * Uses TabHost only as a tab strip. Each tab gets an empty content view, and the charts are
     * shown by the ViewPager.
     */
    private View initTabHost(View view, String j)
    {
        tabHost = (TabHost)view.findViewById(R.id.grafHost);
        tabHost.setup();
        Spanned sem = Html.fromHtml(getString(R.string.bar_sem));
        Spanned mois = Html.fromHtml(getString(R.string.bar_mois));
        Spanned year = Html.fromHtml(getString(R.string.bar_year));
        Spanned fyear = Html.fromHtml(getString(R.string.bar_fyear));
        String[] tabNames = {String.valueOf(sem),String.valueOf(mois),String.valueOf(year),String.valueOf(fyear)};
        for (int i = 0;i < tabNames.length;i++)
        {
            TabHost.TabSpec tabSpec;
            tabSpec = tabHost.newTabSpec(tabNames[i]);
            tabSpec.setIndicator(tabNames[i]);
            // The content view is empty, so tab switches change nothing on screen but the
            // selection highlight.
            tabSpec.setContent(new FakeContent(getActivity()));
            tabHost.addTab(tabSpec);
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4")); // unselected
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#ffffff"));
        }
        // Tab 0 is highlighted at start to match the pager's first page.
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title); //Selected Tab
        tv.setTextColor(Color.parseColor("#656777"));
        tabHost.setOnTabChangedListener(this);
        // Returns the vDetail field, which the call in onCreateView has already set; callers
        // ignore the result.
        return vDetail;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping to page n selects tab n, which fires onTabChanged. That sets the same pager item
     * again, and the exchange stops there because each call targets the index that is already
     * current.
     */
    @Override
    public void onPageSelected(int position)
    {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Gives every tab the unselected colors, then restyles only the current one. This keeps
     * exactly one tab highlighted whichever way the change came from.
     */
    @Override
    public void onTabChanged(String tabId)
    {
        int k = tabHost.getCurrentTab();
        viewPager.setCurrentItem(k);
        for(int i=0;i< tabHost.getTabWidget().getChildCount();i++)
        {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4")); //unselected
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#ffffff"));

        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF")); // selected
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
       tv.setTextColor(Color.parseColor("#656777"));
    }

    /**
     * POSTs the company id and language to Config.URL_TOPNS, then replaces the news list with the
     * "socnews" array.
     */
    public void lesNews()
    {
        String les_id = getArguments().getString(TAG_ID);
        Map w = new HashMap();
        w.put("LID",les_id);
        w.put("lang",lang);

        CustomRequest req = new CustomRequest(Request.Method.POST, Config.URL_TOPNS,
                w, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Cleared before parsing. If an item lacks a field, the JSONException stops the
                // loop, the items already added stay, and the adapter is still notified below.
                society_news.clear();

                try {
                    JSONArray feedArray = response.getJSONArray("socnews");

                    for (int i = 0; i < feedArray.length(); i++)
                    {
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        News_Item item = new News_Item();

                        item.setNewID(feedObj.getString("id_News"));
                        item.setImage(feedObj.getString("image_url"));
                        item.setCategorie(feedObj.getString("news_type"));
                        item.setTitle(feedObj.getString("titre"));
                        item.setContenu(feedObj.getString("contenu"));
                        item.setDate_aj(feedObj.getString("date_ad"));
                        society_news.add(item);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Runs after the try, so the list view refreshes whether parsing finished or
                // stopped early.
                news_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
               Toast.makeText(context, "Connexion impossible...", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset from the Content-Type header, which
                    // Volley's parser replaces with its default when none is given.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    // The server's cache headers are overridden: the entry's lifetime comes from
                    // Config.ttl and Config.now, not from the response. A no-cache or no-store
                    // answer has no entry and is not cached.
                    if (entry != null) {
                        // The server's cache headers are overridden here in the same way as in
                        // lesNews.
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // Passes delivery through unchanged.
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

        //Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Loads this company's ESV entries from Config.URL_ESV_SOC into bul_array in the same way
     * lesNews loads news.
     */
    public void lesESV()
    {
        String les_id = getArguments().getString("id");
        Map ls = new HashMap();
        ls.put("id",les_id);

        CustomRequest req  = new CustomRequest(Request.Method.POST, Config.URL_ESV_SOC,
                ls, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // As with news, items parsed before a JSONException are kept and the adapter is
                // still notified.
                bul_array.clear();

                try {
                    JSONArray feedArray = response.getJSONArray("esv");

                    for (int i = 0; i < feedArray.length(); i++)
                    {
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        EsvItems item = new EsvItems();
                        item.setId(feedObj.getString("id"));
                        item.setEsvID(feedObj.getString("esvType"));
                        item.setModalite(feedObj.getString("modalite"));
                        item.setPaydate(feedObj.getString("dat_pay"));
                        item.setMoney(feedObj.getString("montant"));
                        item.setParite(feedObj.getString("parite"));
                        item.setClosedate(feedObj.getString("dat_close"));
                        item.setTheoricval(feedObj.getString("valeur_theoric"));
                        item.setPdfname(feedObj.getString("lepdf"));
                        item.setPdflink(feedObj.getString("pdfurl"));
                        item.setDate(feedObj.getString("date"));
                        item.setSocname(feedObj.getString("socname"));
                        item.setBiglogourl(feedObj.getString("biglogo"));
                        item.setLogourl(feedObj.getString("logo"));
                        item.setEsvname(feedObj.getString("esvtitle"));
                        bul_array.add(item);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

                bul_adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener()
        {
            // Network errors leave the list as onResume left it, which is empty.
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry != null) {
                        entry.ttl = Config.ttl;
                        entry.softTtl = Config.now;
                    }
                    return Response.success(new JSONObject(jsonString), entry);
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

        //Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Runs when the view is torn down, but the retained instance survives, so view fields are kept
     * unless cleared. This one also shows the host's bottom bar again.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        tabHost = null;
        bottomNavigationViewEx.setVisibility(View.VISIBLE);
        Log.d("DET","Je suis call");
    }

    /**
     * Supplies a zero-size blank view for each tab, because TabHost requires content for every
     * tab.
     */
    public class FakeContent implements TabHost.TabContentFactory{
        Context context;

        public FakeContent(Context c){
            context = c;
        }

        public View createTabContent(String arg0) {
            View view = new View(context);
            view.setMinimumHeight(0);
            view.setMinimumWidth(0);
            return view;
        }
    }

    /**
     * Dismisses the dialog once and clears the field, so a second call does nothing.
     */
    public void hideDialog(){
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns false when there is no active network. It depends on context having been set in
     * onCreate or onCreateView.
     */
    public boolean isConnected()
    {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinf = connect.getActiveNetworkInfo();
        return netinf != null && netinf.isConnected();
    }

    /**
     * onResume runs after onCreateView, so both adapters already exist when the lists are reloaded
     * below.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The host shows its bottom bar on each start, after this view was made: hide it again.
        bottomNavigationViewEx.setVisibility(View.GONE);

        // When online, the cached entries are fully expired, so a network answer is required. When
        // offline, only the soft lifetime is dropped, so a cached answer can still be served while
        // a refresh is tried.
        if (isConnected())
        {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_TOPNS,true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_SOC,true);

        }
        else
        {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_TOPNS,false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_ESV_SOC, false);

        }
        // Reload the content
        society_news.clear();
        // Volley calls the listener later on the main thread, so the notify here first shows an
        // empty list, and the list is refilled when the answer arrives.
        lesNews();
        news_adapter.notifyDataSetChanged();

        lesESV();
        // The clear runs after lesESV is queued but before its answer is delivered on the main
        // thread, so the new items are not erased.
        bul_array.clear();

        bul_adapter.notifyDataSetChanged();
    }

    /**
     * Same as hideDialog but for dialoggg: dismissed and cleared, so a repeat call does nothing.
     */
    public void hideDialog3(){
        if (dialoggg != null) {
            dialoggg.dismiss();
            dialoggg = null;
        }
    }


}

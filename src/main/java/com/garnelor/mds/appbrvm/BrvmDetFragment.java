/*
 * Shows one index's detail screen: its name, price, previous price and percent change come from
 * the fragment arguments, with the percent drawn in red when it holds a minus sign. Below that are
 * a news list and four chart pages. onCreateView builds the views, the adapter over society_news
 * and a POST request carrying LID and lang. onResume empties the list and queues that request, and
 * its response refills the same list. Tapping a row opens DetailsNewsFragment. A ViewPager and a
 * TabHost hold the four pages in the same order and keep each other on the same index through
 * onPageSelected and onTabChanged.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrvmDetFragment extends Fragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    //Plein de variables

    private static final String TAG_TITLE = "titre";
    private static final String TAG_CONTENU = "ledetail";
    private static final String TAG_CATEG = "categorie";
    private static final String TAG_DATE = "date";
    private static final String TAG_ID = "id";
    /**
     * Not final: every row click overwrites this static with the tapped item's image URL before it
     * goes into the arguments, so all instances share the last value.
     */
    private static String TAG_PIC = "image";
    /**
     * Backing list shared by the adapter, the response listener that refills it, the click
     * listener that reads id and image by position, and onResume, which empties it.
     */
    private List<News_Item> society_news = new ArrayList<News_Item>();
    private List<Brvm_Items> brvms;
    private SocNewsAdapter news_adapter;
    private ListView newslist;
    private TabHost tabHost;
    ViewPager viewPager;
    Activity activity;
    View vDetail;
    private FavDataSource dataSource;
    /**
     * Sent as the LID request parameter; chosen in onCreateView from the index name.
     */
    private int lid;
    private Context context;
    String lang;
    ProgressDialog dialog;
    /**
     * Built once in each onCreateView and queued again in every onResume.
     */
    private CustomRequest jsonRequest;

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so society_news and the adapter
        // outlive the activity that first attached it; onCreateView takes each new one as context.
        setRetainInstance(true);
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        View rootView = inflater.inflate(R.layout.fm_det_bvrm, container, false);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "fr" when the preference is unset; the same value goes out as the
        // request's lang parameter.
        lang = sharedPreferences.getString("lang_list", "fr");

        LocaleHelper.setLocale(context, lang);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        String title = getResources().getString(R.string.bar_bv);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        activity.getSupportActionBar().setTitle(title);


        TextView soc_date = (TextView) rootView.findViewById(R.id.soc_date);
        TextView soc_nom = (TextView) rootView.findViewById(R.id.soc_libel);
        TextView soc_cours = (TextView) rootView.findViewById(R.id.soc_cours);
        TextView soc_old_cours = (TextView) rootView.findViewById(R.id.oldcours);
        TextView soc_pourcentage = (TextView) rootView.findViewById(R.id.soc_pourcentage);
        newslist = (ListView) rootView.findViewById(R.id.socnews);

        // The adapter wraps society_news itself, so list changes show once notifyDataSetChanged is
        // called.
        news_adapter = new SocNewsAdapter(getActivity(), society_news);
        newslist.setAdapter(news_adapter);

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Chargement en cours...");
        // Dismissed by hideDialog at the end of this method, before onResume queues the request.
        dialog.show();

        //Recuperation du Bundle

        Bundle extras = getArguments();
        String nom = extras.getString("nom");
        String coursa = extras.getString("cours");
        String cours_previous = extras.getString("cours_previous_day");
        String poucent = extras.getString("pourcentage");
        String date = extras.getString("date");

        // Only the exact text BRVM-C gives 50; any other name, even one differing only in case,
        // gives 60.
        if(nom.equals("BRVM-C")){
            lid = 50;
        }else {
            lid = 60;
        }

        // The incoming date should be year-month-day with a 24-hour time. It is redisplayed as
        // day/month/year followed by 'à' and the time; any other date text as given.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date ddate = null;

        try {
            // Catching Exception also covers a null date, which leaves ddate null so the raw text
            // is shown.
            ddate = df.parse(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy 'à' HH:mm:ss");
        String goal = ddate != null ? inFormat.format(ddate) : date;
        soc_date.setText(goal);

        soc_nom.setText(nom);
        soc_cours.setText(coursa);
        soc_pourcentage.setText(poucent);
        soc_old_cours.setText(cours_previous);

        // A minus anywhere in the text counts as a fall; otherwise the colour stays as the layout
        // sets it.
        if(poucent.contains("-")){
            soc_pourcentage.setTextColor(Color.parseColor("#f90909"));

            soc_pourcentage.setText(poucent);
        }else {
            soc_pourcentage.setText(poucent);
        }

        //Ici la requete volley
        Map<String, String> prams = new HashMap<String, String>();
        prams.put("LID", String.valueOf(lid));
        prams.put("lang", lang);

        // POSTs LID and lang to Config.URL_TOPNS; the listener replaces the list contents with the
        // "socnews" array.
        jsonRequest = new CustomRequest(Request.Method.POST, Config.URL_TOPNS, prams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Emptied first so that a repeated response replaces the items instead of
                // appending duplicates.
                society_news.clear();
                JSONArray brvms = null;
                try {
                    // Every element needs all six keys read below. A missing key throws
                    // JSONException and ends the loop: if element 3 of 5 lacks "titre", the list
                    // keeps the first 2 items.
                    brvms = response.getJSONArray("socnews");

                    for(int i = 0; i<brvms.length();i++){

                        JSONObject b_titres = brvms.getJSONObject(i);

                        News_Item mesnews = new News_Item();

                        mesnews.setNewID(b_titres.getString("id_News"));
                        mesnews.setImage(b_titres.getString("image_url"));
                        mesnews.setCategorie(b_titres.getString("news_type"));
                        mesnews.setTitle(b_titres.getString("titre"));
                        mesnews.setContenu(b_titres.getString("contenu"));
                        mesnews.setDate_aj(b_titres.getString("date_ad"));

                        society_news.add(mesnews);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside the try, so the adapter also refreshes after a partial or failed parse.
                news_adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast, while the screen is shown; the list keeps whatever it already held.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Connexion impossible...", Toast.LENGTH_LONG).show();
                }
            }
        }){
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // A no-cache or no-store answer has no entry and is not cached.
                    if (cacheEntry != null) {
                        cacheEntry.ttl = Config.ttl;
                        cacheEntry.softTtl = Config.now;
                    }

                    return Response.success(new JSONObject(jsonString),
                            cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    // Encoding and JSON failures both become a ParseError, which Volley hands to
                    // the error listener, so the user sees the toast.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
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


        // Category, title, date and content are taken as displayed in the tapped row's TextViews,
        // while id and image are read from society_news at the same position.
        newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                TextView catege = (TextView) view.findViewById(R.id.categ);
                String categ = catege.getText().toString();
                TextView titres = (TextView) view.findViewById(R.id.title);
                String title = titres.getText().toString();
                TextView le_date = (TextView) view.findViewById(R.id.ladate);
                String ldate = le_date.getText().toString();
                TextView le_contenu = (TextView) view.findViewById(R.id.contenu);
                String contenu = le_contenu.getText().toString();

                TAG_PIC = society_news.get(position).getImage();

                DetailsNewsFragment details = new DetailsNewsFragment();

                Bundle args = new Bundle();
                // DetailsNewsFragment receives the keys "id", "categorie", "titre", "date",
                // "ledetail" and "image".
                args.putString(TAG_ID, society_news.get(position).getNewID());
                args.putString(TAG_CATEG, categ);
                args.putString(TAG_TITLE, title);
                args.putString(TAG_DATE, ldate);
                args.putString(TAG_TITLE, title);
                args.putString(TAG_CONTENU, contenu);
                args.putString("image", TAG_PIC);

                details.setArguments(args);

                // Uses the manager this fragment belongs to, so the details replace it in
                // R.id.fragment_container; the back-stack entry lets Back return to this screen.
                FragmentManager fmanager = getFragmentManager();
                FragmentTransaction trans = fmanager.beginTransaction();
                trans.replace(R.id.fragment_container, details);
                trans.addToBackStack(null);
                trans.commit();

            }
        });
        // initViewPager returns rootView, so vDetail is the view handed back to the framework.
        vDetail = initViewPager(rootView, nom);
        initTabHost(rootView);

        hideDialog();

        return vDetail;
    }

    private View initViewPager(View rootView, String nom) {

        viewPager = (ViewPager)rootView.findViewById(R.id.view_pager_ent);

        // The four pages must stay in the same order as the four tabs in initTabHost, because both
        // listeners map index i of one to index i of the other.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        fragments.add(new BvGraphSem(nom));
        fragments.add(new BvGraphMois(nom));
        fragments.add(new BvGraphNyear(nom));
        fragments.add(new BvGraphFyear(nom));

        // The child fragment manager is used because the chart pages are nested inside this
        // fragment.
        MyFragmentPagerAdapter fragmentsPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(fragmentsPagerAdapter);
        viewPager.setOnPageChangeListener(this);

        return rootView;
    }

    private View initTabHost(View rootView) {

        tabHost = (TabHost) rootView.findViewById(R.id.grafHost);

        // A TabHost obtained with findViewById needs setup() before addTab.
        tabHost.setup();

        // Each label goes through Html.fromHtml and then String.valueOf, which drops any markup
        // and leaves plain text for both the tab tag and its indicator.
        Spanned semt = Html.fromHtml(getString(R.string.bar_sem));
        Spanned moist = Html.fromHtml(getString(R.string.bar_mois));
        Spanned annet = Html.fromHtml(getString(R.string.bar_year));
        Spanned lannet = Html.fromHtml(getString(R.string.bar_fyear));

        String[] tab = {String.valueOf(semt),
                String.valueOf(moist),
                String.valueOf(annet),
                String.valueOf(lannet)};

        for(int i=0; i < tab.length; i++)
        {
            TabHost.TabSpec spec = tabHost.newTabSpec(tab[i]);
            spec.setIndicator(tab[i]);
            // Each tab gets an empty view, because the ViewPager shows the real content.
            spec.setContent(new FakeContent(getActivity()));
            tabHost.addTab(spec);
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
            TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
        }

        // Tab 0 starts out selected, so it is switched to the selected colours: white background
        // and grey text.
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView tv = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#656777"));

        // Registered after the tabs exist, so the automatic selection of the first tab during
        // addTab does not reach onTabChanged.
        tabHost.setOnTabChangedListener(this);

        return vDetail;
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

        // setCurrentTab calls onTabChanged, which moves the pager to the same page. Neither widget
        // notifies again when the index is unchanged, so the two callbacks do not loop.
        tabHost.setCurrentTab(i);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabChanged(String s) {

        int pos = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(pos);

        // Resets every tab to the unselected colours, then highlights only the current one.
        for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++) {

            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
            TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#656777"));

    }

    public class FakeContent implements TabHost.TabContentFactory {
        Context context;
        public FakeContent(Context mcontext){
            context = mcontext;
        }

        @Override
        public View createTabContent(String tag) {
        /*
         * Empty placeholder view: the tab content is shown by the ViewPager,
         * which is kept in sync through onTabChanged.
         */
            View fakeView = new View(context);
            fakeView.setMinimumHeight(0);
            fakeView.setMinimumWidth(0);
            return fakeView;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // onCreateView creates the TabHost again when the view is rebuilt.
        tabHost = null;

    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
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
        // Empties the list before the request goes out, so stale items are not shown while the
        // response is pending.
        society_news.clear();
        news_adapter.notifyDataSetChanged();
        // The request is asynchronous, and its response reaches the listeners on the main thread
        // after onResume has returned: the news come back after each resume.
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }


}

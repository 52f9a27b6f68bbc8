/*
 * Hosts the news section: a ViewPager of five child pages and a row of five tabs kept in step with
 * it. Tab i and page i are paired by index. initViewPager runs first because it stores the view
 * that initTabHost returns. Selecting a page moves the tab, and changing the tab moves the pager,
 * recolours every tab and scrolls the tab row. The language comes from the "lang_list" preference
 * (default "fr"), and onResume expires the cached document lists in the shared Volley queue.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.ArrayList;
import java.util.List;

public class FragmentNews extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener{

    TabHost tabHost;
    String lang;
    ViewPager viewPager;
    private Context context;
    BottomNavigationViewEx bottomMenu;
    View vnews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity re-creation, so onCreate runs once per instance;
        // onCreateView takes the new activity as context.
        setRetainInstance(true);
        // Refreshed again in onCreateView, because isConnected reads this context in onResume.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fm_news_layout, container, false);


        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang_list", "fr");
        LocaleHelper.setLocale(context, lang);

        bottomMenu = (BottomNavigationViewEx) getActivity().findViewById(R.id.bottom_nav);

        String getTitBarn = getResources().getString(R.string.bar_actu_all);

        (((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(getTitBarn);


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        vnews = initViewPager(view);
        initTabHost(view);

        return vnews;
    }

    private View initViewPager(View g) {

        viewPager = (ViewPager) g.findViewById(R.id.view_pagerr);
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(new MyNewsFragment());
        fragments.add(new EsbFragment());
        fragments.add(new FragmentNewsTop());
        fragments.add(new Bulletins());
        fragments.add(new Communiques());


        // The child fragment manager makes the pages children of this fragment, which is why
        // FragmentNewsTop reaches the screen container through getParentFragment().
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(myFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(this);

        return g;
    }

    private View initTabHost(View g) {

        tabHost = (TabHost) g.findViewById(R.id.tabHosts);
        tabHost.setup();

        Spanned bultLabel = Html.fromHtml(getString(R.string.bt_bult));
        Spanned comqLabel = Html.fromHtml(getString(R.string.bt_comq));

        // Labels are listed in page order: index 0 pairs with MyNewsFragment, 2 with
        // FragmentNewsTop and 4 with Communiques.
        String[] str = {"BRVM",
                String.valueOf(Html.fromHtml(getString(R.string.bar_esv_graph))),
                "INTER",
                String.valueOf(bultLabel),
                String.valueOf(comqLabel)
        };


        for (int i = 0; i < str.length; i++) {

            String text = str[i];

            TabHost.TabSpec tabSpec = tabHost.newTabSpec(text);
            tabSpec.setIndicator(text);
            tabSpec.setContent(new FakeContent(getActivity()));

            tabHost.addTab(tabSpec);
            // Every tab starts blue with white text. Tab 0 is then repainted white with grey text
            // to mark the opening selection.
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));

        }

        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#FFFFFF"));
        ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#656777"));

        // The listener is registered after the tabs are added, so building them does not trigger
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);

        return vnews;
    }


    // Empty tab content: the pages are shown by the ViewPager
    public class FakeContent implements TabHost.TabContentFactory {

        Context context;

        public FakeContent(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {

            View v = new View(context);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);

            return v;

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // A page swipe moves the tab; this fires onTabChanged, which calls setCurrentItem back
        // with the same index.
        tabHost.setCurrentTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabChanged(String tab) {
        // The index is read from the TabHost because the tab tags are label strings, not numbers.
        int index = tabHost.getCurrentTab();
        viewPager.setCurrentItem(index);

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#5481d4"));
            ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        }

        // The selected tab gets #EEEEEE here, a slightly different shade from the white used for
        // the first selection in initTabHost.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#EEEEEE"));
        ((TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title)).setTextColor(Color.parseColor("#656777"));

        HorizontalScrollView h = (HorizontalScrollView) getView().findViewById(R.id.h_scroll_view);
        View tabView = tabHost.getCurrentTabView();
        // Example: with a 400 px row, a 100 px tab at left 500 and right 600, scrollPos is 200,
        // which puts the tab flush at the right edge. scrollPos2 is 300, which leaves one tab
        // width of space after it. The second call is issued last.
        int scrollPos = tabView.getLeft() - (h.getWidth() - tabView.getWidth());
        int scrollPos2 = tabView.getRight() - (h.getWidth() - tabView.getWidth());

        h.smoothScrollTo(scrollPos, 0);
        h.smoothScrollTo(scrollPos2, 0);
    }


    /**
     * Checks the active network; no active network (for example with no link at all) gives false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When connected, both entries are fully expired, so the next request goes to the network.
        // When offline, only the soft expiry is reset, so Volley can still serve the stored copy.
        if (isConnected()) {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DDOCS, true);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, true);
        } else {
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DDOCS, false);
            AppController.getInstance().getRequestQueue().getCache().invalidate(Config.URL_DOCS, false);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view-bound TabHost, because the retained instance outlives its views.
        tabHost = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

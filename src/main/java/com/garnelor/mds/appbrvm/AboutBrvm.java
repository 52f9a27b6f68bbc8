/*
 * Shows the about screen with three HTML passages. onCreate keeps the fragment across
 * configuration changes and stores the activity as its context. onCreateView then applies the
 * saved language, sets the action bar title and loads one string resource into each of the three
 * WebViews. The locale must be set before any string is read, or the title and passages come out
 * in the previous language.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutBrvm extends Fragment {
    /**
     * Captured in onCreate, which runs before onCreateView, so it is set when the preferences and
     * locale are read.
     */
    private  Context context;

        private TextView txPerfom;
    private WebView perfweb,abouter,mission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance( true );
        context=getActivity();


    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Falls back to "fr" when no language has been stored under "lang_list".
        String langcode = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("lang_list", "fr");

        LocaleHelper.setLocale(context, langcode);

        // Read after setLocale so the title follows the chosen language. The host activity must be
        // an AppCompatActivity with a support action bar, or the cast or the title call fails.
        String title = getResources().getString(R.string.bar_about);
        ((AppCompatActivity) getActivity()).

                getSupportActionBar().setTitle(title);
        View view = inflater.inflate(R.layout.fm_about,
                container, false);
        perfweb= (WebView)view.findViewById(R.id.perform);
        abouter=(WebView)view.findViewById(R.id.about);
        mission=(WebView)view.findViewById(R.id.mission);
        String parg1=getResources().getString(R.string.about_parg1);
        String parg2=getResources().getString(R.string.about_parg2);
        String parg3=getResources().getString(R.string.about_parg3);
        abouter.getSettings().setJavaScriptEnabled(true);
        // A transparent background lets the layout behind show through the HTML.
        abouter.setBackgroundColor(Color.TRANSPARENT);
        abouter.loadDataWithBaseURL(null,parg1, "text/html", "UTF-8", null);

        //html description
        mission.getSettings().setJavaScriptEnabled(true);
        mission.setBackgroundColor(Color.TRANSPARENT);
        mission.loadDataWithBaseURL(null,parg2, "text/html", "UTF-8", null);
        perfweb.getSettings().setJavaScriptEnabled(true);
        perfweb.setBackgroundColor(Color.TRANSPARENT);
        perfweb.loadDataWithBaseURL(null,parg3, "text/html", "UTF-8", null);

        return view;
    }


}

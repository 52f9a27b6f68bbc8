/*
 * Displays three HTML paragraphs of legal text, each loaded from a string resource into its own
 * WebView inside the fm_legal layout. onCreateView applies the language saved under lang_list (fr
 * by default) before reading the strings, then fills the intro, copy and exclus views in that
 * order.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class LegalMention extends Fragment {

    private Context context;
    private WebView wintro,wcopy,wrespons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes, and views and the context are
        // still renewed in onCreateView.
        setRetainInstance(true);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the current activity again, because a retained instance may have moved to a
        // new activity since onCreate ran.
        context = getActivity();
        View view = inflater.inflate(R.layout.fm_legal, container, false);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = sharedPrefs.getString("lang_list", "fr");
        // Placed before the getString calls below so the locale it applies is already set when
        // they run.
        LocaleHelper.setLocale(context, lang);

        wintro = (WebView) view.findViewById(R.id.intro);
        wcopy = (WebView) view.findViewById(R.id.copy);
        wrespons = (WebView) view.findViewById(R.id.exclus);

        String legal_p1 = getResources().getString(R.string.legal_parg1);
        // Each of the three views gets JavaScript enabled, a transparent background and a null
        // base URL, the same setup InvestFragment uses for its sections.
        wintro.getSettings().setJavaScriptEnabled(true);
        wintro.setBackgroundColor(Color.TRANSPARENT);
        wintro.loadDataWithBaseURL(null,legal_p1,  "text/html", "UTF-8", null);

        String legal_p2 = getResources().getString(R.string.legal_parg2);
        wcopy.getSettings().setJavaScriptEnabled(true);
        wcopy.setBackgroundColor(Color.TRANSPARENT);
        wcopy.loadDataWithBaseURL(null,legal_p2,  "text/html", "UTF-8", null);

        String legal_p3 = getResources().getString(R.string.legal_parg3);
        wrespons.getSettings().setJavaScriptEnabled(true);
        wrespons.setBackgroundColor(Color.TRANSPARENT);
        wrespons.loadDataWithBaseURL(null,legal_p3,  "text/html", "UTF-8", null);

        return view;
    }
}

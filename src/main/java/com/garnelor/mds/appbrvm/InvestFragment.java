/*
 * Shows eight collapsible sections of HTML text, each in its own WebView with a pair of icons that
 * expand and collapse it. onCreateView inflates fm_invest, applies the language saved under
 * lang_list (fr by default), loads each WebView from a string resource, then sets up every icon
 * pair. Views and listeners exist only from onCreateView, so they are rebuilt each time the
 * fragment's view is created, while the context is set in both onCreate and onCreateView.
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
import android.widget.ImageView;
import android.widget.TextView;

public class InvestFragment extends Fragment {

    private Context context;

  /**
   * Section bodies one to eight, in order. Each is loaded once per onCreateView and shown or
   * hidden only through its icon pair.
   */
  private WebView wbourse,winves,wavant,winvbours,wfinac,open,fees,train;
    /**
     * hiderN is the expand icon and nohiderN the collapse icon for section N. Their numbers do not
     * follow the view ids: hider1 is showhide and hider2 is showhide1, while hider6 to hider8
     * match showhide6 to showhide8.
     */
    private ImageView hider1,hider2,hider3,hider4,hider5,hider6,hider7,hider8;
    private ImageView nohider1,nohider2,nohider3,nohider4,nohider5,nohider6,nohider7,nohider8;
    TextView aff_bourse,det_bourse,aff_invest,det_invest,aff_invbourse,det_invbourse,aff_finance,det_finance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, but the views are still recreated,
        // which is why every view field is assigned again in onCreateView.
        setRetainInstance(true);
        context = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again because a retained fragment is attached to a new activity after a
        // configuration change, and the value from onCreate would then refer to the old one.
        context = getActivity();
        View view = inflater.inflate(R.layout.fm_invest, container, false);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = sharedPrefs.getString("lang_list", "fr");
        // Runs before any string resource is read below, so whatever locale it applies is in place
        // for those lookups.
        LocaleHelper.setLocale(context, lang);

        wbourse = (WebView) view.findViewById(R.id.labourse);
        winves = (WebView) view.findViewById(R.id.investir);
        wavant = (WebView) view.findViewById(R.id.avantage);
        winvbours = (WebView) view.findViewById(R.id.inv_bourse);
        wfinac = (WebView) view.findViewById(R.id.financt);
        open = (WebView) view.findViewById(R.id.inv_open);
        fees = (WebView) view.findViewById(R.id.inv_fees);
        train = (WebView) view.findViewById(R.id.inv_train);



        hider1 = (ImageView) view.findViewById(R.id.showhide);
        nohider1 = (ImageView) view.findViewById(R.id.invhide);

        hider2 = (ImageView) view.findViewById(R.id.showhide1);
        nohider2 = (ImageView) view.findViewById(R.id.invhide1);

        hider3 = (ImageView) view.findViewById(R.id.showhide2);
        nohider3 = (ImageView) view.findViewById(R.id.invhide2);

        hider4 = (ImageView) view.findViewById(R.id.showhide3);
        nohider4 = (ImageView) view.findViewById(R.id.invhide3);

        hider5 = (ImageView) view.findViewById(R.id.showhide4);
        nohider5 = (ImageView) view.findViewById(R.id.invhide4);

        //OPEN ACCOUNT
        hider6 = (ImageView) view.findViewById(R.id.showhide6);
        nohider6 = (ImageView) view.findViewById(R.id.invhide6);


        hider7 = (ImageView) view.findViewById(R.id.showhide7);
        nohider7 = (ImageView) view.findViewById(R.id.invhide7);

        hider8 = (ImageView) view.findViewById(R.id.showhide8);
        nohider8 = (ImageView) view.findViewById(R.id.invhide8);

        // The HTML is a string resource, so its text follows the resource configuration in force
        // at this point.
        String invest_p1 = getResources().getString(R.string.invest_parg1);
        // These three steps repeat for all eight sections: JavaScript on, a transparent background
        // so the layout shows behind the text, and a load with a null base URL, so relative links
        // in the HTML have no base to resolve against.
        wbourse.getSettings().setJavaScriptEnabled(true);
        wbourse.setBackgroundColor(Color.TRANSPARENT);
        wbourse.loadDataWithBaseURL(null,invest_p1,  "text/html", "UTF-8", null);

        String invest_p2 = getResources().getString(R.string.invest_parg2);
        winves.getSettings().setJavaScriptEnabled(true);
        winves.setBackgroundColor(Color.TRANSPARENT);
        winves.loadDataWithBaseURL(null,invest_p2,  "text/html", "UTF-8", null);

        String invest_p3 = getResources().getString(R.string.invest_parg3);
        wavant.getSettings().setJavaScriptEnabled(true);
        wavant.setBackgroundColor(Color.TRANSPARENT);
        wavant.loadDataWithBaseURL(null,invest_p3,  "text/html", "UTF-8", null);

        String invest_p4 = getResources().getString(R.string.invest_parg4);
        winvbours.getSettings().setJavaScriptEnabled(true);
        winvbours.setBackgroundColor(Color.TRANSPARENT);
        winvbours.loadDataWithBaseURL(null,invest_p4,  "text/html", "UTF-8", null);

        String invest_p5 = getResources().getString(R.string.invest_parg5);
        wfinac.getSettings().setJavaScriptEnabled(true);
        wfinac.setBackgroundColor(Color.TRANSPARENT);
        wfinac.loadDataWithBaseURL(null,invest_p5,  "text/html", "UTF-8", null);

        String invest_p6 = getResources().getString(R.string.invest_parg6);
        open.getSettings().setJavaScriptEnabled(true);
        open.setBackgroundColor(Color.TRANSPARENT);
        open.loadDataWithBaseURL(null,invest_p6,  "text/html", "UTF-8", null);


        String invest_p7 = getResources().getString(R.string.invest_parg7);
        fees.getSettings().setJavaScriptEnabled(true);
        fees.setBackgroundColor(Color.TRANSPARENT);
        fees.loadDataWithBaseURL(null,invest_p7,  "text/html", "UTF-8", null);

        String invest_p8 = getResources().getString(R.string.invest_parg8);
        train.getSettings().setJavaScriptEnabled(true);
        train.setBackgroundColor(Color.TRANSPARENT);
        train.loadDataWithBaseURL(null,invest_p8,  "text/html", "UTF-8", null);



        // Expanding shows the WebView and swaps the expand icon for the collapse icon. The
        // matching nohider handler does the exact reverse, so once either icon of a pair is
        // clicked, exactly one of the two stays visible.
        hider1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wbourse.setVisibility(View.VISIBLE);
                hider1.setVisibility(View.GONE);
                nohider1.setVisibility(View.VISIBLE);
            }
        });

        // Collapsing uses GONE rather than INVISIBLE, so the section body stops taking space and
        // the sections below it move up.
        nohider1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wbourse.setVisibility(View.GONE);
                hider1.setVisibility(View.VISIBLE);
                nohider1.setVisibility(View.GONE);
            }
        });

        hider2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                winves.setVisibility(View.VISIBLE);
                hider2.setVisibility(View.GONE);
                nohider2.setVisibility(View.VISIBLE);
            }
        });

        nohider2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                winves.setVisibility(View.GONE);
                hider2.setVisibility(View.VISIBLE);
                nohider2.setVisibility(View.GONE);
            }
        });

        hider3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wavant.setVisibility(View.VISIBLE);
                hider3.setVisibility(View.GONE);
                nohider3.setVisibility(View.VISIBLE);
            }
        });

        nohider3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wavant.setVisibility(View.GONE);
                hider3.setVisibility(View.VISIBLE);
                nohider3.setVisibility(View.GONE);
            }
        });

        hider4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                winvbours.setVisibility(View.VISIBLE);
                hider4.setVisibility(View.GONE);
                nohider4.setVisibility(View.VISIBLE);
            }
        });

        nohider4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                winvbours.setVisibility(View.GONE);
                hider4.setVisibility(View.VISIBLE);
                nohider4.setVisibility(View.GONE);
            }
        });

        hider5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wfinac.setVisibility(View.VISIBLE);
                hider5.setVisibility(View.GONE);
                nohider5.setVisibility(View.VISIBLE);
            }
        });

        nohider5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wfinac.setVisibility(View.GONE);
                hider5.setVisibility(View.VISIBLE);
                nohider5.setVisibility(View.GONE);
            }
        });

        hider6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open.setVisibility(View.VISIBLE);
                hider6.setVisibility(View.GONE);
                nohider6.setVisibility(View.VISIBLE);
            }
        });

        nohider6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open.setVisibility(View.GONE);
                hider6.setVisibility(View.VISIBLE);
                nohider6.setVisibility(View.GONE);
            }
        });

        hider7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fees.setVisibility(View.VISIBLE);
                hider7.setVisibility(View.GONE);
                nohider7.setVisibility(View.VISIBLE);
            }
        });

        nohider7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fees.setVisibility(View.GONE);
                hider7.setVisibility(View.VISIBLE);
                nohider7.setVisibility(View.GONE);
            }
        });

        // The last pair controls train, the eighth body. A new section needs a WebView, a string,
        // an icon pair and both handlers, all in this same shape.
        hider8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                train.setVisibility(View.VISIBLE);
                hider8.setVisibility(View.GONE);
                nohider8.setVisibility(View.VISIBLE);
            }
        });

        nohider8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                train.setVisibility(View.GONE);
                hider8.setVisibility(View.VISIBLE);
                nohider8.setVisibility(View.GONE);
            }
        });


        // The click handlers read the fields, not locals, so each click acts on the views assigned
        // by the most recent onCreateView.
        return view;
    }
}

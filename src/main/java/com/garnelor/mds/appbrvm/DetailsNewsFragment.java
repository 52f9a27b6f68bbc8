/*
 * Shows one news item passed in the fragment arguments, marks it as read in the local user_news
 * table the first time it is opened, and clears its notification. On a first view it inserts a row
 * and calls runAlerteNoTimer on the hosting MainActivity. It also decrements the unread counter
 * leBigVal kept in the BRVM_SERVICE shared preferences and updates or removes the launcher badge
 * to match. The body is rendered in a WebView with JavaScript disabled. The news id is parsed to
 * an int and used as the notification id in both onCreateView and onResume.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import me.leolin.shortcutbadger.ShortcutBadger;

public class DetailsNewsFragment extends Fragment {
    private static final String TAG_ID = "id";
    private static final String TAG_CATEG = "categorie";
    private static final String TAG_NEWS_TIT_EN = "le_titre_en";
    private static final String TAG_TITLE = "titre";
    private static final String TAG_PIC = "image";
    private static final String TAG_DATE = "date";
    private static final String TAG_CONTENU = "ledetail";
    private static final String NOTIF_COUNT = "lanotif";

    BottomNavigationViewEx nav_bottom;
    NotificationManager manager;
    int leID;
    private String url1;
    private WebView myWeb;
    private Context context;

    private NewsDataSource newsSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Detail de la news");
        // The activity is kept as context and later cast to MainActivity, so this fragment must be
        // hosted by MainActivity.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fm_details_news, container, false);

        // Locks the host activity to portrait while this detail view is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Definition du titre de la barre d'action
        String bartitre = getResources().getString(R.string.bar_actu_all);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(bartitre);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //NOTIFICATION MANAGER
        manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Creation d'un gestionnaire de source de données
        newsSource = new NewsDataSource(context);
        // The data source is opened before the read check below queries it.
        newsSource.open();

        // recuperationdes infos passees dans le bundle
        Bundle bundle = getArguments();

        // getArguments must be non-null and carry these keys, matching the TAG constants used by
        // whoever builds the bundle.
        String idred = bundle.getString(TAG_ID);
        String categ = bundle.getString(TAG_CATEG);
        String titr = bundle.getString(TAG_TITLE);
        String datn = bundle.getString(TAG_DATE);
        String image = bundle.getString(TAG_PIC);
        String contenu = bundle.getString(TAG_CONTENU);


        //implementer le lu
        Cursor verif = newsSource.QueryData("SELECT * FROM user_news WHERE id_news=" + DatabaseUtils.sqlEscapeString(idred));
        int zeroverif = verif.getCount();
        // No row means this news has never been opened, so this branch runs once per news id; the
        // insert below makes later visits skip it.
        if (zeroverif == 0) {

            newsSource.createNews(idred, titr, titr);

            ((MainActivity) context).runAlerteNoTimer();

            //VERIF SI ON DIMINUE LA VALEUR SHARED
            SharedPreferences LeBigValueRetrieved = context.getSharedPreferences("BRVM_SERVICE", Context.MODE_PRIVATE);
            int LeBigValRetrieved = LeBigValueRetrieved.getInt("leBigVal", 0);
            Log.e("Bservice", "DetailNews => Le bigval recu est " + LeBigValRetrieved);
            // One fewer unread item: a stored 3 becomes 2 and the badge shows 2; a stored 1
            // becomes 0, and a missing value read as 0 becomes -1, and both of these take the
            // branch that removes the badge.
            int leBv = LeBigValRetrieved - 1;

            //PUIS ON ENREGISTRE LA VALEUR SHARED
            SharedPreferences LeBigValue = context.getSharedPreferences("BRVM_SERVICE", Context.MODE_PRIVATE);
            SharedPreferences.Editor BigValEdit = LeBigValue.edit();
            BigValEdit.putInt("leBigVal", leBv);
            // commit writes synchronously, so the new counter is saved before the badge is
            // changed.
            BigValEdit.commit();

            if (leBv > 0) {
                //MISE A JOUR DU BADGE
                boolean isSuccess = ShortcutBadger.applyCount(context, leBv);
                Log.e("Bservice", "DetailNews => Badge appliqué avec " + isSuccess);
            } else {
                //REMISE A ZERO DU BADGE
                boolean isSuccess = ShortcutBadger.removeCount(context);
                Log.e("Bservice", "DetailNews => Badge remis a zero  avec " + isSuccess);
            }

        }
        // parseInt throws NumberFormatException for a non-numeric id; the value is kept in a field
        // so onResume can cancel the same notification.
        leID = Integer.parseInt(idred);


        //chargement sur l'image et autres

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        TextView catego = (TextView) v.findViewById(R.id.categ);
        TextView leTitre = (TextView) v.findViewById(R.id.letitre);
        NetworkImageView lePic = (NetworkImageView) v.findViewById(R.id.pic_place);
        TextView leContenu = (TextView) v.findViewById(R.id.lcontent);
        TextView laDate = (TextView) v.findViewById(R.id.ldate);
        myWeb = (WebView) v.findViewById(R.id.contweb);

        WebSettings webSettings = myWeb.getSettings();

        catego.setText(categ);
        leTitre.setText(Html.fromHtml(titr));
        lePic.setImageUrl(image, imageLoader);
        leContenu.setText(contenu);
        laDate.setText(datn);
        // The content is read back from the TextView and wrapped in a minimal HTML page with
        // justified grey text.
        String mycontent = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"><title>BRVM</title></head><body><div align=\"justify\"  style=\"color: #666\">" + leContenu.getText().toString() + "</div> </body></html>";
        webSettings.setJavaScriptEnabled(false);
        // A transparent background lets the layout's own background show behind the rendered text.
        myWeb.setBackgroundColor(Color.TRANSPARENT);
        // A null base URL is passed, so the page has no origin for relative links; the string is
        // handed over as UTF-8 HTML.
        myWeb.loadDataWithBaseURL(null, mycontent, "text/html", "UTF-8", null);

        //ON ARRETE LA NOTIFICATION
        manager.cancel(leID);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        //ON ARRETE LA NOTIFICATION
        manager.cancel(leID);
    }
}

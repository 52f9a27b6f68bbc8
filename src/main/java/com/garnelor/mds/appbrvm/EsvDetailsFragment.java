/*
 * Shows one ESV entry passed in through fragment arguments, such as those EsvAdapterSoc's click
 * handler builds, and records the entry as read the first time it is opened. onCreate keeps the
 * activity as context. onCreateView reads the Bundle and, if user_esvs has no row for the id,
 * inserts an "esv" row, triggers the activity's alert refresh and lowers the stored badge counter.
 * It then fills the views and wires two clicks that open the PDF link in another app. onResume
 * cancels the notification whose id equals the entry id parsed in onCreateView.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import me.leolin.shortcutbadger.ShortcutBadger;

public class EsvDetailsFragment extends Fragment {
    private Context context;
    private TextView esvdown;
    private EsvDataSource esvSource;
    private WebView myWeb;
    /**
     * Numeric form of the entry id, set in onCreateView and used in onResume as the notification
     * id to cancel.
     */
    int leID;
    NotificationManager manager;
    private ImageView pdf;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // définir le titre de la fenêtre
        getActivity().setTitle("Detail ESV");
       // The host activity is kept as context; later code casts it to MainActivity and
       // AppCompatActivity.
       this.context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fm_esv_details, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String title = getResources().getString(R.string.bar_esv);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.manager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // BDD
        esvSource = new EsvDataSource(context);
        esvSource.open();

        // recuperation des donnees a partir du fragment precédent
        Bundle bundle = this.getArguments();
        String leID = bundle.getString("id");
        String thesocname =   bundle.getString("socname");
        Spanned  esvtitle = Html.fromHtml(bundle.getString("esvtitle"));
        final String pdflink =   bundle.getString("pdfurl");
        String lepdf =   bundle.getString("lepdf");
        String date =   bundle.getString("date");
        String biglogo =   bundle.getString("biglogo");
        Spanned details =  Html.fromHtml(bundle.getString("details"));
        // Sqlite

        String WhereData = "SELECT * FROM user_esvs WHERE id_doc=?";
        Cursor cursor = esvSource.QueryData(WhereData, new String[]{String.valueOf(leID)});
        int  indexRow = cursor.getCount();
        // No matching row means the entry is being viewed for the first time. The row is inserted
        // before the badge is lowered, so reopening the same entry finds it and does not lower the
        // count again.
        if(indexRow == 0){
            // alert panel
            Log.d("Bservice","Insertion BD SQLITE alerte");
            // ajout d'un element dans la BD SQLITE
            String newcat = "esv";
            esvSource.createDocs(leID,thesocname,newcat);
            // declenment de l'alerte
            ((MainActivity)context).runAlerteNoTimer();
                    SharedPreferences settings = context.getSharedPreferences("BRVM_SERVICE", Context.MODE_PRIVATE);
                    // leBigVal defaults to 0 when absent, so the first decrement stores -1 and the
                    // badge is removed.
                    int val = settings.getInt("leBigVal",0);
                    Log.e("Bservice","EsvDetail => Le bigval recu est "+val);
                    // gere le badge  d'alerte
                   int newval = (val-1);

                    SharedPreferences sharedPreferences = context.getSharedPreferences("BRVM_SERVICE",Context.MODE_PRIVATE );
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("leBigVal", newval);
                    editor.commit();
                    // A positive count is shown on the launcher icon; zero or below removes the
                    // badge.
                    if(newval > 0){
                        Log.e("Bservice","EsvDetail => Badge appliqué avec "+ShortcutBadger.applyCount(context,newval));
                    }else
                    {
                        Log.e("Bservice","EsvDetail => Badge remis a zero  avec "+ShortcutBadger.removeCount(context));
                    }

        }
        // A non-numeric id makes parseInt throw here, before any view is filled.
        this.leID = Integer.parseInt(leID);
        // Recuperation du logoyRepo
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // recuperaion des views
        TextView esvtype = (TextView)rootView.findViewById(R.id.esvtype);
        TextView society = (TextView)rootView.findViewById(R.id.letitre);
        NetworkImageView bigurl = (NetworkImageView)rootView.findViewById(R.id.pic_place);
        TextView dateesv = (TextView)rootView.findViewById(R.id.ldate);
        this.esvdown = (TextView)rootView.findViewById(R.id.esvDown);
        this.pdf = (ImageView)rootView.findViewById(R.id.icone);
        this.myWeb = (WebView)rootView.findViewById(R.id.contweb);
        // seting data
        esvtype.setText(esvtitle+" "+details);
        society.setText(thesocname);
        bigurl.setImageUrl(biglogo,imageLoader);

        dateesv.setText(date);
        esvdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action executée quand TextView est cliqué
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pdflink));
                context.startActivity(i);

            }
        });
        this.pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action executée quand ImageView est cliqué
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pdflink));
                context.startActivity(i);

            }
        });


        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so leID is already set; cancel removes the
        // notification posted with that id, if there is one.
        manager.cancel(leID);
        Log.d("Bservice","suis dans resum alerte");

    }

}

/*
 * Fills a news detail screen from the string extras of the intent that started the activity. The
 * category, title, content and date go straight into text views. The image extra is used as a URL
 * that the shared Volley ImageLoader from AppController loads into a NetworkImageView.
 */
package com.garnelor.mds.appbrvm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class DetailsNews extends FragmentActivity {

    private static final String TAG_ID = "id";
    private static final String TAG_CATEG = "categorie";
    private static final String TAG_TITLE = "titre";
    private static final String TAG_PIC = "image";
    private static final String TAG_DATE = "date";
    private static final String TAG_CONTENU = "ledetail";

    private String url1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_details_news);


        // recuperationdes infos passees dans l'intent
        Intent itt = this.getIntent();
        // The keys read here must match the TAG constants used by the sender; a missing extra
        // yields null, which a TextView shows as empty text.
        String categ = itt.getStringExtra(TAG_CATEG);
        String titr = itt.getStringExtra(TAG_TITLE);
        String datn = itt.getStringExtra(TAG_DATE);
        String image = itt.getStringExtra(TAG_PIC);
        String contenu = itt.getStringExtra(TAG_CONTENU);

        // Using the application-wide loader from AppController lets this screen share its image
        // cache with the rest of the app.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        TextView catego = (TextView) findViewById(R.id.categ);
        TextView leTitre = (TextView) findViewById(R.id.letitre);
        NetworkImageView lePic = (NetworkImageView) findViewById(R.id.pic_place);
        TextView leContenu = (TextView) findViewById(R.id.lcontent);
        TextView laDate = (TextView) findViewById(R.id.ldate);


        catego.setText(categ);
        leTitre.setText(titr);
        // The NetworkImageView requests the URL through the given loader itself, so no download
        // code is needed here.
        lePic.setImageUrl(image, imageLoader);
        leContenu.setText(contenu);
        laDate.setText(datn);

    }
}

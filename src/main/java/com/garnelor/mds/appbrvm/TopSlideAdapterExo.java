/*
 * Supplies ViewPager pages, one per News_Item, showing image, category, HTML-rendered title,
 * content, reformatted date, id and image URL. Each page is a fresh view added to the container
 * and used as its own key. Tapping a page reads the texts back from that page's views, packs them
 * into a Bundle under the TAG_ keys, and replaces fragment_container with a DetailsNewsFragment,
 * adding the step to the back stack. The hosting activity must be a FragmentActivity, as the click
 * handler casts it to one.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopSlideAdapterExo extends PagerAdapter {

    private Activity activity;
    private List<News_Item> items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Keys under which the click handler stores each page value in the detail fragment's
     * arguments.
     */
    private static final String TAG_CATEG   = "categorie";
    private static final String TAG_ID      = "id";
    private static final String TAG_TITLE   = "titre";
    private static final String TAG_DATE    = "date";
    private static final String TAG_CONTENU = "ledetail";
    private static String TAG_PIC = "image";

    private LayoutInflater inflater;

    // constructor
    public TopSlideAdapterExo(Activity activity, List<News_Item> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Declared final so the click listener below can read this page's own views.
        final View convertView = inflater.inflate(R.layout.top_new_row_slide, container, false);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView islide = (NetworkImageView) convertView.findViewById(R.id.image_view);
        TextView categ   = (TextView) convertView.findViewById(R.id.categ);
        TextView title   = (TextView) convertView.findViewById(R.id.title);
        TextView contenu = (TextView) convertView.findViewById(R.id.contenu);
        TextView ladate  = (TextView) convertView.findViewById(R.id.ladate);
        TextView leID    = (TextView) convertView.findViewById(R.id.leID);
        // The lepic view holds the image URL as text so the click handler can pass it on without
        // going back to items.
        TextView p       = (TextView) convertView.findViewById(R.id.lepic);

        //  getting  data for the row
        News_Item m = items.get(position);

        // The page view requests the image through the shared loader, and the same URL is copied
        // into lepic on the next line.
        islide.setImageUrl(m.getImage(), imageLoader);
        p.setText(m.getImage());
        categ.setText(m.getCategorie());
        title.setText(Html.fromHtml(m.getTitle()));
        String vdate=m.getDate_aj();
        leID.setText(m.getNewID());

        // The date text is parsed with one pattern and printed with another; on any Exception,
        // including a null date, thdate stays null and the raw text is shown.
        SimpleDateFormat inord=new SimpleDateFormat("yyyy-mm-dd");
        Date thdate=null;

        contenu.setText(m.getContenu());
        try {
            thdate=inord.parse(vdate);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat soutf=new SimpleDateFormat("dd/mm/yyyy");
        ladate.setText(thdate != null ? soutf.format(thdate) : vdate);

        // The page is attached here, and destroyItem's removeView detaches it later.
        container.addView(convertView);


        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Values come from the page's views, not from items, so the date passed on is the
                // reformatted one and the title is the text after HTML rendering.
                String categ=((TextView)convertView.findViewById(R.id.categ)).getText().toString();
                String title=((TextView)convertView.findViewById(R.id.title)).getText().toString();
                String date =((TextView)convertView.findViewById(R.id.ladate)).getText().toString();
                String contenu=((TextView)convertView.findViewById(R.id.contenu)).getText().toString();
                String pic=((TextView)convertView.findViewById(R.id.lepic)).getText().toString();
                String id=((TextView)convertView.findViewById(R.id.leID)).getText().toString();
                // Create new fragment and transaction

                DetailsNewsFragment newFragment = new DetailsNewsFragment();

                // Replace whatever is in the fragment_container view with this fragment,
                Bundle bundle = new Bundle();


                // Each value goes under its TAG_ key; the receiving fragment must read the same
                // key strings.
                bundle.putString(TAG_CATEG, categ);
                bundle.putString(TAG_ID, id);
                bundle.putString(TAG_TITLE, title);
                bundle.putString(TAG_DATE, date);
                bundle.putString(TAG_TITLE, title);
                bundle.putString(TAG_CONTENU, contenu);
                bundle.putString(TAG_PIC, pic);
                newFragment.setArguments(bundle);


                // The cast throws ClassCastException if the hosting activity is not a
                // FragmentActivity.
                FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, newFragment);
                // With the step on the back stack, the back button brings the pager screen back.
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });

        return convertView;
    }
}

/*
 * Shows news items in a RecyclerView and opens a detail screen when a row is tapped.
 * onCreateViewHolder inflates one row layout, and NewsViewHolder looks up its child views once.
 * onBindViewHolder fills those views from the News_Item at that position and reformats its date
 * text. It also attaches a click handler that calls pushFragment. pushFragment puts the item's
 * fields in a Bundle and swaps a DetailsNewsFragment into fragment_container on the back stack.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsAdapterRecycle extends RecyclerView.Adapter<NewsAdapterRecycle.NewsViewHolder>  {


    /**
     * Shared Volley image loader from the AppController singleton; onBindViewHolder fetches it
     * again if it is ever null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;

    private LayoutInflater inflater;
    private List<News_Item> newsList;


    public NewsAdapterRecycle(Context context,List<News_Item> newsList) {

        this.context = context;
        this.newsList = newsList;

    }




    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the row gets correct layout params, but attachToRoot is false
        // because RecyclerView adds the row itself.
        final View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.fm_brvm_news,parent,false);


        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder,  int position) {

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();


        News_Item m = newsList.get(position);


        holder.ID.setText(m.getNewID());
        holder.imageView.setImageUrl(m.getImage(),imageLoader);
        holder.categorie.setText(m.getCategorie());
        holder.titre.setText(m.getTitle());
        holder.contenu.setText(m.getContenu());



        // The stored date text is parsed with "yyyy-mm-dd" and shown as "dd/mm/yyyy". A date that
        // does not parse is shown as given.
        String date_aj = m.getDate_aj();
        // Stays null when parsing throws, which makes the ternary below fall back to the raw
        // stored text.
        Date ladate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        try {
            ladate = sdf.parse(date_aj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String newFormat = "dd/mm/yyyy";
        SimpleDateFormat myFormat = new SimpleDateFormat(newFormat);
        String newDateStr = ladate != null ? myFormat.format(ladate) : date_aj;
        holder.sdate.setText(newDateStr);



        // Copied into final locals so the anonymous click listener can capture them.
        final String newID = m.getNewID();
        final String categorie = m.getCategorie();
        final String titre = m.getTitle();
        final String date = m.getDate_aj();
        final String ledetail = m.getContenu();
        final String image = m.getImage();

        // A new listener is set on every bind and replaces the one left on a recycled holder, so a
        // tap always opens the item currently shown in that row.
        holder.newsZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Fragment first =   new DetailsNewsFragment();

                pushFragment(first,titre,date,image,categorie,ledetail,context);

            }
        });

    }

    @Override
    public int getItemCount() {

        return newsList.size();
    }

    /**
     * Holds the row's child views, found once when the row is inflated, so binding does no
     * lookups.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView categorie, titre, contenu,sdate,ID;
        public NetworkImageView imageView;
        public LinearLayout newsZone;


        public NewsViewHolder(View view) {
            super(view);

            newsZone=(LinearLayout) view.findViewById(R.id.newZone);
            imageView=(NetworkImageView) view.findViewById(R.id.image_view);
            categorie=(TextView) view.findViewById(R.id.categ);
            titre=(TextView) view.findViewById(R.id.letitre);
            contenu=(TextView) view.findViewById(R.id.contenu);
            sdate=(TextView) view.findViewById(R.id.ladate);
            ID=(TextView)view.findViewById(R.id.newID);




        }
    }

    /**
     * The context must be a FragmentActivity, or the cast below throws. The "date" argument is the
     * raw stored text, not the reformatted date shown in the list.
     */
    public void pushFragment(Fragment fragment,String titre,String date,String image,String categorie,
                             String ledetail, Context context) {


        Bundle dataBundle=new Bundle();
        dataBundle.putString("categorie",categorie);
        dataBundle.putString("titre",titre);
        dataBundle.putString("date",date);
        dataBundle.putString("ledetail",ledetail);
        dataBundle.putString(Config.TAG_PIC,image);

        fragment.setArguments(dataBundle);

        FragmentManager mFragmentManager = ((FragmentActivity) context)
                .getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();

        mFragmentTransaction.replace(R.id.fragment_container, fragment);

        mFragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,

                android.R.anim.slide_out_right);


        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // With the transaction on the back stack, Back removes the detail fragment and brings back
        // whatever fragment_container held before.
        mFragmentTransaction.addToBackStack(null);

        mFragmentTransaction.commit();

    }
    /**
     * Ids are list positions, so they change whenever items are inserted or removed above a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }



}

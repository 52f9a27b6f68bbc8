package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garnelor.mds.appbrvm.Interface.CustomItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * RecyclerView adapter that binds News_Item rows into fm_brvm_news cards. Unlike
 * NewsAdapterRecycle it opens nothing itself: a tap is handed to the caller's
 * CustomItemClickListener with the adapter position, and the caller reads its own list at that
 * position.
 */
public class AdapterRecycleNews extends RecyclerView.Adapter<AdapterRecycleNews.NewsViewHolder> {

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;
    private List<News_Item> newsList;
    private CustomItemClickListener listener;

    /**
     * newsList must be the same list instance the caller indexes in its listener, because the
     * position handed back is a position in this list.
     */
    public AdapterRecycleNews(Context context, List<News_Item> newsList, CustomItemClickListener listener) {
        this.context = context;
        this.newsList = newsList;
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fm_brvm_news, parent, false);
        final NewsViewHolder holder = new NewsViewHolder(view);

        // One listener per card, set once. The position is read at tap time, so a recycled card
        // reports the item it shows now. It is also set on newZone, the zone NewsAdapterRecycle
        // listens on, in case that zone takes the touch itself.
        View.OnClickListener tap = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        };
        view.setOnClickListener(tap);
        if (holder.newsZone != null) {
            holder.newsZone.setOnClickListener(tap);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        // Fetches the shared loader again if the field initializer produced null.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        News_Item m = newsList.get(position);

        holder.ID.setText(m.getNewID());
        holder.imageView.setImageUrl(m.getImage(), imageLoader);
        holder.categorie.setText(m.getCategorie());
        // Titles may hold HTML, as DetailsNewsFragment assumes.
        holder.titre.setText(m.getTitle() == null ? "" : Html.fromHtml(m.getTitle()));
        holder.contenu.setText(m.getContenu());

        // The stored date text is parsed with "yyyy-mm-dd" and shown as "dd/mm/yyyy", as in
        // NewsAdapterRecycle. If it does not parse, the raw text is shown instead.
        String date_aj = m.getDate_aj();
        Date ladate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        try {
            ladate = sdf.parse(date_aj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ladate != null) {
            holder.sdate.setText(new SimpleDateFormat("dd/mm/yyyy").format(ladate));
        } else {
            holder.sdate.setText(date_aj);
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * The id is the position, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each view once per inflated card, so binding does no findViewById.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView categorie, titre, contenu, sdate, ID;
        public NetworkImageView imageView;
        public LinearLayout newsZone;

        public NewsViewHolder(View view) {
            super(view);

            newsZone = (LinearLayout) view.findViewById(R.id.newZone);
            imageView = (NetworkImageView) view.findViewById(R.id.image_view);
            categorie = (TextView) view.findViewById(R.id.categ);
            titre = (TextView) view.findViewById(R.id.letitre);
            contenu = (TextView) view.findViewById(R.id.contenu);
            sdate = (TextView) view.findViewById(R.id.ladate);
            ID = (TextView) view.findViewById(R.id.newID);
        }
    }
}

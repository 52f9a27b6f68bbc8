/*
 * ListView adapter that fills the same news row layout from a list of News_Item. getView reuses a
 * recycled row when one is given, looks up its child views each time, and binds the image,
 * category, title, body and reformatted date. Rows here have no click handling.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsAdapterSave extends BaseAdapter {



    /**
     * Shared Volley image loader, fetched again in getView if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Activity activity;
    private LayoutInflater inflater;
    private List<News_Item> items;

    public NewsAdapterSave(Activity activity, List<News_Item> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is taken from the activity lazily, on the first getView call.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when the ListView has no recycled view to offer. Otherwise
        // the old row is refilled.
        if (convertView == null)

            convertView = inflater.inflate(R.layout.fm_brvm_news, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // No holder is stored on the row, so these lookups run on every call.
        NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.image_view);
        TextView categorie = (TextView) convertView.findViewById(R.id.categ);
        TextView titre = (TextView) convertView.findViewById(R.id.letitre);
        TextView contenu = (TextView) convertView.findViewById(R.id.contenu);
        TextView sdate = (TextView) convertView.findViewById(R.id.ladate);

        // getting news data for the row
        News_Item m = items.get(position);



        imageView.setImageUrl(m.getImage(),imageLoader);
        categorie.setText(m.getCategorie());
        titre.setText(m.getTitle());
        contenu.setText(m.getContenu());

        // The date text is parsed and reformatted the same way as in the RecyclerView adapter, and
        // the raw text is kept when parsing fails.
        String date_aj = m.getDate_aj();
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
        sdate.setText(newDateStr);

        return convertView;
    }



}

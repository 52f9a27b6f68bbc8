package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ListView adapter for the news of one company or index (fm_soc_news_row). It opens nothing
 * itself: the callers' onItemClick read the row's newID, categ, title, ladate and contenu texts
 * back, and take the image from their own list by position.
 */
public class SocNewsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<News_Item> items;

    public SocNewsAdapter(Activity activity, List<News_Item> items) {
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
        // The inflater is taken from the activity the first time it is needed.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its views, so every field below is set again on each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fm_soc_news_row, parent, false);

        TextView newID = (TextView) convertView.findViewById(R.id.newID);
        TextView categ = (TextView) convertView.findViewById(R.id.categ);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView ladate = (TextView) convertView.findViewById(R.id.ladate);
        TextView contenu = (TextView) convertView.findViewById(R.id.contenu);

        // getting news data for the row
        News_Item m = items.get(position);

        newID.setText(m.getNewID());
        categ.setText(m.getCategorie());
        // Titles may hold HTML. The callers read the rendered plain text back.
        title.setText(m.getTitle() == null ? "" : Html.fromHtml(m.getTitle()));
        contenu.setText(m.getContenu());

        // Same conversion as the other news lists: parse with "yyyy-mm-dd" and show as
        // "dd/mm/yyyy". The shown text is what the callers hand on as "date". If it does not
        // parse, the raw text is shown instead.
        String date_aj = m.getDate_aj();
        Date thedate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd");
        try {
            thedate = sdf.parse(date_aj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (thedate != null) {
            ladate.setText(new SimpleDateFormat("dd/mm/yyyy").format(thedate));
        } else {
            ladate.setText(date_aj);
        }

        return convertView;
    }

}

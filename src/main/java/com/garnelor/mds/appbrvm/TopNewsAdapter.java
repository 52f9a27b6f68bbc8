/*
 * Binds each News_Item to a list row showing its category, title, content and date, all as plain
 * text. The adapter keeps the caller's list, uses the position as the item id and reuses rows
 * through convertView. The inflater is fetched from the activity on the first getView call.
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

import java.util.List;

public class TopNewsAdapter  extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<News_Item> items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public TopNewsAdapter(Activity activity, List<News_Item> items) {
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
        // Fetched once and kept in the field, so later rows reuse the same inflater.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated without a parent; a recycled row is only given new text below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fm_top_brvm_news, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        TextView categ = (TextView) convertView.findViewById(R.id.categ);
        TextView title = (TextView) convertView.findViewById(R.id.letitre);
        TextView contenu = (TextView) convertView.findViewById(R.id.contenu);
        TextView ladate = (TextView) convertView.findViewById(R.id.ladate);

        // getting  data for the row
        News_Item m = items.get(position);

        // Strings are set as they are, without HTML parsing, so any markup in the title or content
        // shows as literal text.
        categ.setText(m.getCategorie());
        title.setText(m.getTitle());
        contenu.setText(m.getContenu());
        ladate.setText(m.getDate_aj());

        return convertView;
    }
}

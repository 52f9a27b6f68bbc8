/*
 * Binds Brvm_Items to rows of R.layout.top_actions_row for a ListView, reusing recycled rows and
 * filling each with the item at its position. It has no selection, filter or sorting, shows cours
 * as stored, and uses two percentage states instead of three.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class TopBvAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Brvm_Items> items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Keeps the caller's list itself, so later changes to it appear after notifyDataSetChanged.
     */
    public TopBvAdapter(Activity act, List<Brvm_Items> news_items) {
        this.activity = act;
        this.items = news_items;

    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int item) {
        return items.get(item);
    }

    public long getItemId(int item) {
        return item;
    }

    public View getView(int item, View v, ViewGroup vGroup) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is overwritten field by field below, so every view it shows must be set
        // on each bind.
        if (v == null)
            v = inflater.inflate(R.layout.top_actions_row, null);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final TextView acti_logo = (TextView) v.findViewById(R.id.ac_logo);
        final TextView acti_id = (TextView) v.findViewById(R.id.ac_id);
        final TextView bvtitre = (TextView) v.findViewById(R.id.bv_libel);
        final TextView acti_date = (TextView) v.findViewById(R.id.ac_date);
        final TextView bvvol = (TextView) v.findViewById(R.id.bv_volume);
        final TextView bvpourcent = (TextView) v.findViewById(R.id.bv_pourcent);
        final TextView acti_domaine = (TextView) v.findViewById(R.id.ac_domaine);
        ImageView image = (ImageView) v.findViewById(R.id.imageView);

        // getting company data for the row
        Brvm_Items m = items.get(item);
        // Only negatives are red; zero and positives are green with a leading plus, so 0 shows +0%
        // and 1.5 shows +1.5%. A non-numeric percentage throws NumberFormatException.
        if (Float.valueOf(m.getPourcentage()) < 0.0F) {
            bvpourcent.setTextColor(Color.parseColor("#f90909"));
            bvpourcent.setText(m.getPourcentage() + "%");
            image.setImageResource(R.drawable.arrow_no);
        } else {
            bvpourcent.setTextColor(Color.parseColor("#00a651"));
            bvpourcent.setText("+" + m.getPourcentage() + "%");
            image.setImageResource(R.drawable.arrow_yes);
        }
        bvtitre.setText(m.getLibelle());
        // The cours string goes into the view named bv_volume without parsing or formatting.
        bvvol.setText(m.getCours());
        acti_date.setText(m.getDate());
        acti_id.setText(m.getId());
        acti_domaine.setText(m.getDomaine());
        acti_logo.setText(m.getLogo());

        return v;
    }
}

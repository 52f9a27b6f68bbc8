/*
 * Fills brvm_resume summary rows from the given list: the value in points, the change percentage
 * coloured by its sign, the date and the previous value. Strings are shown as given, and only the
 * percentage is parsed, to choose a colour. A recycled row is reused by rewriting all four texts.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AdapterDix extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Brvm_Items_plus> items;

    public AdapterDix(Activity activity, List<Brvm_Items_plus> items) {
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

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.brvm_resume, null);

        TextView OFview = (TextView) convertView.findViewById(R.id.OFvalue);
        TextView OSview = (TextView) convertView.findViewById(R.id.OSvalue);

        TextView ODview = (TextView) convertView.findViewById(R.id.dateval);

        TextView vl_oldSF= (TextView) convertView.findViewById(R.id.bv_oldval);


        Brvm_Items_plus items1 = items.get(position);
        // Float.valueOf throws NumberFormatException for empty or non-numeric text. A negative
        // value such as "-0.4" shows red as "-0.4%"; zero or more shows green with a "+" added.
        Float pourcentage=Float.valueOf(items1.getPourcentage());
        if (pourcentage<0){
            OSview.setTextColor(Color.parseColor("#f90909"));
            OSview.setText(items1.getPourcentage()+"%");
        }else{
            OSview.setTextColor(Color.parseColor("#00a651"));
            OSview.setText("+"+items1.getPourcentage()+"%");
        }

        ODview.setText(items1.getDate());
        // The value gets a " pts" suffix and is not passed through a number formatter.
        OFview.setText(items1.getCours()+" pts");
        vl_oldSF.setText(items1.getOldval());



        return convertView;
    }

}

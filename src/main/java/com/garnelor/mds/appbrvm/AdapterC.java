/*
 * Binds summary rows of the brvmc_resume layout, each showing the value in points, the signed and
 * coloured change, the date and the previous value. getView also saves that row's value and
 * percentage text to Paper storage under the keys "cours" and "pourcent". Each call overwrites
 * those keys, so after a redraw they hold whichever row was bound last.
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

import io.paperdb.Paper;

import java.util.List;

public class AdapterC extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Brvm_Items_plus> items;

    public AdapterC(Activity activity, List<Brvm_Items_plus> items) {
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
            convertView = inflater.inflate(R.layout.brvmc_resume, null);

        TextView SSview = (TextView) convertView.findViewById(R.id.SSvalue);
        TextView SFview = (TextView) convertView.findViewById(R.id.SFvalue);

        TextView SDview = (TextView) convertView.findViewById(R.id.Sdateval);


        TextView vl_oldSF= (TextView) convertView.findViewById(R.id.bv_oldval);


        Brvm_Items_plus items1 = items.get(position);
        // Only the sign is used: below zero is red with its own minus sign, zero and above green
        // with a "+" prefixed, so "0.75" shows as "+0.75%". A non-numeric string throws
        // NumberFormatException.
        Float pourcentage=Float.valueOf(items1.getPourcentage());

        if (pourcentage<0){
            SFview.setTextColor(Color.parseColor("#f90909"));
            SFview.setText(items1.getPourcentage()+"%");
        }else{
            SFview.setTextColor(Color.parseColor("#00a651"));
            SFview.setText("+"+items1.getPourcentage()+"%");
        }
        SSview.setText(items1.getCours()+" pts");

        SDview.setText(items1.getDate());

        vl_oldSF.setText(items1.getOldval());

//Paper BD
        Paper.init(activity);

        String str_ss;
        String str_sf;
        str_ss=items1.getCours()+" pts";
        str_sf=items1.getPourcentage()+"%";

        // Stores the same strings the row displays, " pts" and "%" suffixes included, not the raw
        // numbers.
        Paper.book().write("cours",str_ss);
        Paper.book().write("pourcent",str_sf);
//end paper

        return convertView;
    }

}

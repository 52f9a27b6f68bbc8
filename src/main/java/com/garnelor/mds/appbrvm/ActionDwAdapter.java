/*
 * Binds a list of market entries to rows of the actions_dw_row layout for a ListView. The adapter
 * holds the list it was given and reads it on every getView call, so changes to that list show
 * only after the list is told to redraw. Each call parses the entry's numeric strings, formats
 * prices and volumes with a grouping pattern, and colours the change percentage by its sign. Row
 * ids are list positions, so they are not stable if entries move.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ActionDwAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fetched lazily on the first getView and reused for every later row.
     */
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied. getCount and getView both read it, so it must not change size
     * between them without notifyDataSetChanged.
     */
    private List<Brvm_Items> items;

    public ActionDwAdapter(Context context, List<Brvm_Items> items) {
        this.context = context;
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
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is. Every view below is rewritten on each call, colour
        // included, so no text or colour from its earlier entry survives.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.actions_dw_row, null);


        TextView logoView = (TextView) convertView.findViewById(R.id.ac_logo);
        TextView idView = (TextView) convertView.findViewById(R.id.ac_id);
        TextView dateView = (TextView) convertView.findViewById(R.id.ac_date);
        TextView libelleView = (TextView) convertView.findViewById(R.id.ac_libel);
        TextView coursView = (TextView) convertView.findViewById(R.id.ac_volume);
        TextView domaineView = (TextView) convertView.findViewById(R.id.ac_domaine);
        TextView pourcentageView = (TextView) convertView.findViewById(R.id.ac_pourcent);
        ImageView pic_arrow=(ImageView)convertView.findViewById(R.id.imageView);

        TextView nsoclibel= (TextView)convertView.findViewById(R.id.nsoclibel);
        TextView soc_veil= (TextView)convertView.findViewById(R.id.soc_veille);
        TextView soc_voltitre= (TextView)convertView.findViewById(R.id.soc_voltitre);
        TextView soc_valtitre= (TextView)convertView.findViewById(R.id.soc_valtitre);
        TextView soc_haut= (TextView)convertView.findViewById(R.id.soc_haut);
        TextView soc_bas= (TextView)convertView.findViewById(R.id.soc_bas);
        TextView soc_state= (TextView)convertView.findViewById(R.id.soc_state);
        TextView soc_capi= (TextView)convertView.findViewById(R.id.soc_capi);

        Brvm_Items items1 = items.get(position);
        // Uses the default locale's symbols, and a new formatter is built for each row. With
        // pattern "#,###" a value of 1234567.6 shows as 1,234,568 in an English locale: no
        // decimals, rounded half-even.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        // Float.valueOf and the Double.valueOf calls below throw NumberFormatException if the
        // entry holds an empty or non-numeric string, and NullPointerException for null, so one
        // bad field fails the whole row.
        Float pourcentage=Float.valueOf(items1.getPourcentage());
        double myval,cval,volt,valt,vhaut,vbas,vcapi;
        myval = Double.valueOf(items1.getCours());

        cval = Double.valueOf(items1.getCour_veille());
        volt = Double.valueOf(items1.getVol_titre());
        valt= Double.valueOf(items1.getVal_tire());
        vhaut = Double.valueOf(items1.getHaut());
        vbas = Double.valueOf(items1.getBas());
        vcapi = Double.valueOf(items1.getCapi());
        // A negative change is shown red with its own minus sign and the down arrow. Zero and
        // above are green with the up arrow and an explicit "+", so "2.5" shows as "+2.5%". The
        // percentage text is shown raw, not run through the formatter.
        if (pourcentage<0){
            pourcentageView.setTextColor(Color.parseColor("#f90909"));
            pourcentageView.setText(items1.getPourcentage()+"%");
            pic_arrow.setImageResource(R.drawable.arrow_no);
        }else{
            pourcentageView.setTextColor(Color.parseColor("#00a651"));
            pourcentageView.setText("+"+items1.getPourcentage()+"%");
            pic_arrow.setImageResource(R.drawable.arrow_yes);
        }


        libelleView.setText(items1.getLibelle());
        coursView.setText(formatter.format(myval));

        dateView.setText(items1.getDate());
        idView.setText(items1.getId());
        domaineView.setText(items1.getDomaine());
        // The logo field is shown as text, not loaded as an image.
        logoView.setText(items1.getLogo());

        nsoclibel.setText(items1.getLelibel());
        soc_veil.setText(formatter.format(cval));
        soc_voltitre.setText(formatter.format(volt));
        soc_valtitre.setText(formatter.format(valt));
        soc_haut.setText(formatter.format(vhaut));
        soc_bas.setText(formatter.format(vbas));
        soc_state.setText(items1.getStatu());
        soc_capi.setText(formatter.format(vcapi));

        return convertView;
    }

}

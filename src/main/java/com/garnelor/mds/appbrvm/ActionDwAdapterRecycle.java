/*
 * Feeds market entries to a RecyclerView and opens a detail screen when a row is tapped.
 * onCreateViewHolder inflates actions_dw_row, and the holder looks up its sixteen views once.
 * onBindViewHolder parses the entry's numeric strings, fills those views and sets a click listener
 * for that entry. The listener hands fourteen of the entry's fields to pushFragment, which packs
 * them into a Bundle and swaps an EntreDetFragment into fragment_container with a back-stack
 * entry. The Context given to the constructor is used for that transaction and must be a
 * FragmentActivity.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ActionDwAdapterRecycle extends RecyclerView.Adapter<ActionDwAdapterRecycle.ActionDwViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference. getItemCount and onBindViewHolder read it directly, so the caller must
     * notify the adapter after changing it.
     */
    private List<Brvm_Items> items;
    public ActionDwAdapterRecycle(Context _context, List<Brvm_Items> listseach) {
        context = _context;
        items = listseach;
    }

    @Override
    public ActionDwViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps layout params suited to the
        // RecyclerView without adding the row; the RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.actions_dw_row, parent, false);

        return new ActionDwViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ActionDwViewHolder holder, int i) {

        // Final so the click listener below captures the entry bound at this moment. A view that
        // is later rebound gets a new listener for its new entry.
        final Brvm_Items items1 = items.get(i);

        // Built per bind from the default locale with pattern "#,###": 1234567.6 becomes 1,234,568
        // in an English locale, rounded half-even to whole units.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        // Float.valueOf and the Double.valueOf calls throw NumberFormatException for an empty or
        // non-numeric field, and the bind fails with it.
        Float pourcentage=Float.valueOf(items1.getPourcentage());
        double myval,cval,volt,valt,vhaut,vbas,vcapi;
        myval = Double.valueOf(items1.getCours());

        cval = Double.valueOf(items1.getCour_veille());
        volt = Double.valueOf(items1.getVol_titre());
        valt= Double.valueOf(items1.getVal_tire());
        vhaut = Double.valueOf(items1.getHaut());
        vbas = Double.valueOf(items1.getBas());
        vcapi = Double.valueOf(items1.getCapi());

        // Below zero the text is red with the arrow_no image and keeps its own minus sign. Zero and
        // above are green with a "+" prefix and the arrow_yes image.
        if (pourcentage<0){
            holder.pourcentage.setTextColor(Color.parseColor("#f90909"));
            holder.pourcentage.setText(items1.getPourcentage()+"%");
            holder.pic_arrow.setImageResource(R.drawable.arrow_no);
        }else{
            holder.pourcentage.setTextColor(Color.parseColor("#00a651"));
            holder.pourcentage.setText("+"+items1.getPourcentage()+"%");
            holder.pic_arrow.setImageResource(R.drawable.arrow_yes);
        }


        holder.libelle.setText(items1.getLibelle());
        holder.cours.setText(formatter.format(myval));

        holder.date.setText(items1.getDate());
        holder.id.setText(items1.getId());
        holder.domaine.setText(items1.getDomaine());
        holder.logoView.setText(items1.getLogo());

        holder.libsoc.setText(items1.getLelibel());
        holder.veil.setText(formatter.format(cval));
        holder.volum.setText(formatter.format(volt));
        holder.valeur.setText(formatter.format(valt));
        holder.courh.setText(formatter.format(vhaut));
        holder.courb.setText(formatter.format(vbas));
        holder.state.setText(items1.getStatu());
        holder.lcapi.setText(formatter.format(vcapi));

        // Every field is read from the captured entry at tap time, so the detail screen receives
        // the raw strings, not the formatted text shown in the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id=items1.getId();
                String nom=items1.getLibelle();
                String cours=items1.getCours();
                String pourcentage=items1.getPourcentage();
                String date=items1.getDate();
                String domaine=items1.getDomaine();
                String logo=items1.getLogo();

                String close_cours=items1.getCour_veille();
                String volume_echg= items1.getVol_titre();
                String valeur_echg= items1.getVal_tire();
                String cours_H=items1.getHaut();
                String cours_B=items1.getBas();
                String titre_state=items1.getStatu();
                String capital=items1.getCapi();

                // A new fragment per tap. Its arguments are set in pushFragment before it is
                // added.
                EntreDetFragment next_fragment= new EntreDetFragment();

                pushFragment(next_fragment,id,nom,cours,pourcentage,date,domaine,logo,close_cours,volume_echg,
                        valeur_echg,cours_H,cours_B,titre_state,capital,context);

            }
        });
    }



    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Ids are positions, so they change when entries move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks views up once per inflated row, so each bind only sets text and images.
     */
    public class ActionDwViewHolder extends RecyclerView.ViewHolder {

        public TextView logoView;
        public TextView id;
        public TextView date;
        public TextView libelle;
        public TextView cours;
        public TextView domaine;
        public TextView pourcentage;
        public ImageView pic_arrow;

        public TextView libsoc;
        public TextView veil;
        public TextView volum;
        public TextView valeur;
        public TextView courh;
        public TextView courb;
        public TextView state;
        public TextView lcapi;


        public LinearLayout newsZone;

        public ActionDwViewHolder(View v) {
            super(v);
            logoView = (TextView) v.findViewById(R.id.ac_logo);
            id= (TextView) v.findViewById(R.id.ac_id);
            date= (TextView) v.findViewById(R.id.ac_date);
            libelle= (TextView) v.findViewById(R.id.ac_libel);
            cours= (TextView) v.findViewById(R.id.ac_volume);
            domaine= (TextView) v.findViewById(R.id.ac_domaine);
            pourcentage= (TextView) v.findViewById(R.id.ac_pourcent);
            pic_arrow=(ImageView)v.findViewById(R.id.imageView);

            libsoc= (TextView)v.findViewById(R.id.nsoclibel);
            veil= (TextView)v.findViewById(R.id.soc_veille);
            volum= (TextView)v.findViewById(R.id.soc_voltitre);
            valeur= (TextView)v.findViewById(R.id.soc_valtitre);
            courh= (TextView)v.findViewById(R.id.soc_haut);
            courb= (TextView)v.findViewById(R.id.soc_bas);
            state= (TextView)v.findViewById(R.id.soc_state);
            lcapi= (TextView)v.findViewById(R.id.soc_capi);
        }
    }

    /**
     * The keys form the contract with whatever reads these arguments: the libelle goes under "nom"
     * and vale_tire under "valeur_echg", so a reader must use these exact strings. The context is
     * cast to FragmentActivity, which throws ClassCastException for any other context.
     */
    public void pushFragment(Fragment push,String id,String libelle,String cours,String pourcentage,String date,
                             String domaine,String logo,String close_cours,String volume_echg,String vale_tire,
                             String cour_h,String cour_b, String titre_state,String capital,
                             Context cont){
        Bundle arguments = new Bundle();
        arguments.putString("id", id);
        arguments.putString("nom",libelle);
        arguments.putString("cours",cours);
        arguments.putString("pourcentage",pourcentage);
        arguments.putString("date",date);
        arguments.putString("domaine",domaine);
        arguments.putString("logo",logo);

        arguments.putString("close_cours",close_cours);
        arguments.putString("volume_echg",volume_echg);
        arguments.putString("valeur_echg",vale_tire);
        arguments.putString("cours_H",cour_h);
        arguments.putString("cours_B",cour_b);
        arguments.putString("titre_state",titre_state);
        arguments.putString("capital",capital);


        push.setArguments(arguments);

        FragmentTransaction transaction = ((FragmentActivity)cont).getSupportFragmentManager().beginTransaction();

        // replace removes whatever fragment fills fragment_container and shows push in its place.
        transaction.replace(R.id.fragment_container,push);
        transaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back-stack entry lets the back button undo the replace and return to the list.
        transaction.addToBackStack(null);
        // commit schedules the transaction rather than running it now. It throws
        // IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }
}

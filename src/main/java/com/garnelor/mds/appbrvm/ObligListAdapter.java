package com.garnelor.mds.appbrvm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter for bond rows, the Oblig_Items twin of SocietyListAdapter: the same
 * fm_society_row row, in-place sorting and text filtering on the bond labels. A bond has no
 * domaine, logo, detail or contacts, so those row views are left empty.
 */
public class ObligListAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Oblig_Items> items;
    ObligFilter filter;
    private List<Oblig_Items> filterList;

    /**
     * items and filterList start as the same list object, the one the caller refills. Until a
     * filter result is published, sorting through items also changes filterList.
     */
    public ObligListAdapter(Activity activity, List<Oblig_Items> oblig_items) {
        this.activity = activity;
        this.items = oblig_items;
        filterList = oblig_items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its views, so every field and listener below is set again on each
        // bind.
        if (convertView == null) {
            view = inflater.inflate(R.layout.fm_society_row, null);
        } else {
            view = convertView;
        }
        final TextView soclogo = (TextView) view.findViewById(R.id.soc_logo);
        final TextView socid = (TextView) view.findViewById(R.id.soc_id);
        final TextView socdate = (TextView) view.findViewById(R.id.soc_date);
        final TextView socname = (TextView) view.findViewById(R.id.soc_name);
        final TextView soccours = (TextView) view.findViewById(R.id.soc_cours);
        final TextView socpourcent = (TextView) view.findViewById(R.id.soc_pourcentage);
        final TextView socdomaine = (TextView) view.findViewById(R.id.soc_domaine);
        final TextView nsoclibel = (TextView) view.findViewById(R.id.nsoclibel);
        final TextView socdetail = (TextView) view.findViewById(R.id.socdetail);
        ImageView image = (ImageView) view.findViewById(R.id.imageView);
        final TextView veille = (TextView) view.findViewById(R.id.soc_veille);
        final TextView voltitre = (TextView) view.findViewById(R.id.soc_voltitre);
        final TextView valtitre = (TextView) view.findViewById(R.id.soc_valtitre);
        final TextView haut = (TextView) view.findViewById(R.id.soc_haut);
        final TextView bas = (TextView) view.findViewById(R.id.soc_bas);
        final TextView state = (TextView) view.findViewById(R.id.soc_state);
        final TextView capi = (TextView) view.findViewById(R.id.soc_capi);

        final TextView telp = (TextView) view.findViewById(R.id.telp);
        final TextView fax = (TextView) view.findViewById(R.id.fax);
        final TextView email = (TextView) view.findViewById(R.id.email);
        final TextView website = (TextView) view.findViewById(R.id.website);

        final TableRow cache = (TableRow) view.findViewById(R.id.cache);
        final TableRow cache1 = (TableRow) view.findViewById(R.id.cache1);
        final TableRow cache2 = (TableRow) view.findViewById(R.id.cache2);
        final TableRow cache3 = (TableRow) view.findViewById(R.id.cache3);
        final TableRow cache4 = (TableRow) view.findViewById(R.id.cache4);

        final ImageView hider = (ImageView) view.findViewById(R.id.showhide);
        final ImageView hideView = (ImageView) view.findViewById(R.id.invhide);
        // A recycled row may come expanded from another bond, so every bind starts collapsed.
        cache.setVisibility(View.GONE);
        cache1.setVisibility(View.GONE);
        cache2.setVisibility(View.GONE);
        cache3.setVisibility(View.GONE);
        cache4.setVisibility(View.GONE);
        hider.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);

        // Same expand and collapse as SocietyListAdapter: the collapse listener is only attached
        // once the row has been expanded.
        hider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cache.setVisibility(View.VISIBLE);
                cache1.setVisibility(View.VISIBLE);
                cache2.setVisibility(View.VISIBLE);
                cache3.setVisibility(View.VISIBLE);
                cache4.setVisibility(View.VISIBLE);
                hider.setVisibility(View.GONE);
                hideView.setVisibility(View.VISIBLE);
                hideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cache.setVisibility(View.GONE);
                        cache1.setVisibility(View.GONE);
                        cache2.setVisibility(View.GONE);
                        cache3.setVisibility(View.GONE);
                        cache4.setVisibility(View.GONE);
                        hider.setVisibility(View.VISIBLE);
                        hideView.setVisibility(View.GONE);
                    }
                });
            }
        });

        // getting bond data for the row
        final Oblig_Items m = items.get(position);
        // The pattern drops all decimals and uses the default locale's grouping separator.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        // These parses throw on a null or non-numeric string, so one bad field stops the whole row
        // from rendering, as in SocietyListAdapter.
        float pourcent = Float.valueOf(m.getPourcentage());
        double coursDoub = Double.valueOf(m.getCours());
        double veilleDoub = Double.valueOf(m.getCour_veille());
        double voltDoub = Double.valueOf(m.getVol_titre());
        double valtitreDoub = Double.valueOf(m.getVal_tire());
        double hautDoub = Double.valueOf(m.getHaut());
        double basDoub = Double.valueOf(m.getBas());
        double capiDoub = Double.valueOf(m.getCapi());
        // The colour and arrow follow the sign. The text keeps the raw string and only adds "+"
        // for positives.
        if (pourcent < 0.0F) {
            socpourcent.setTextColor(Color.parseColor("#f90909"));
            socpourcent.setText(m.getPourcentage() + "%");
            image.setImageResource(R.drawable.arrow_no);
        } else {
            if (pourcent == 0.0F) {
                socpourcent.setTextColor(Color.parseColor("#2e3192"));
                socpourcent.setText(m.getPourcentage() + "%");
                image.setImageResource(R.drawable.arrow_ny);
            } else {
                socpourcent.setTextColor(Color.parseColor("#00a651"));
                socpourcent.setText("+" + m.getPourcentage() + "%");
                image.setImageResource(R.drawable.arrow_yes);
            }
        }
        socname.setText(m.getLibelle());
        soccours.setText(formatter.format(coursDoub));
        socdate.setText(m.getDate());
        socid.setText(m.getId());
        nsoclibel.setText(m.getLelibel());

        // Fields a bond does not have. They are cleared because a recycled row may come from
        // another list of the same layout.
        socdomaine.setText("");
        soclogo.setText("");
        socdetail.setText("");
        telp.setText("");
        fax.setText("");
        email.setText("");
        website.setText("");

        veille.setText(formatter.format(veilleDoub));
        voltitre.setText(formatter.format(voltDoub));
        valtitre.setText(formatter.format(valtitreDoub));
        haut.setText(formatter.format(hautDoub));
        bas.setText(formatter.format(basDoub));
        state.setText(m.getStatu());
        capi.setText(formatter.format(capiDoub));

        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ObligFilter();
        }
        return filter;
    }

    /**
     * Sorts in place, then reverses for descending order, as SocietyListAdapter does. The
     * comparators are FragmentOblig's.
     */
    public void sortByName(boolean reverseOrder) {
        Collections.sort(items, new FragmentOblig.NameComparator());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByName2(boolean reverseOrder) {
        Collections.sort(items, new FragmentOblig.NameComparator2());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByCours(boolean reverseOrder) {
        Collections.sort(items, new FragmentOblig.CoursComparator());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByCours2(boolean reverseOrder) {
        Collections.sort(items, new FragmentOblig.CoursComparator2());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public class ObligFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint gives back filterList itself, the caller's list.
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<Oblig_Items> filters = new ArrayList<Oblig_Items>();

                for (int i = 0; i < filterList.size(); i++) {
                    Oblig_Items item = filterList.get(i);
                    // A row matches on either its description (getLelibel) or its code
                    // (getLibelle). A null in either counts as no match.
                    String lelibel = item.getLelibel() == null ? "" : item.getLelibel().toUpperCase();
                    String libelle = item.getLibelle() == null ? "" : item.getLibelle().toUpperCase();
                    if (lelibel.contains(constraint) || libelle.contains(constraint)) {
                        filters.add(item);
                    }
                }

                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        /**
         * Runs on the UI thread after performFiltering, which Filter runs on a worker thread.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            items = (List<Oblig_Items>) results.values;
            notifyDataSetChanged();
        }
    }
}

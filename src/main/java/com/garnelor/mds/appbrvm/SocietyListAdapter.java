/*
 * Binds a list of Brvm_Items to expandable rows of R.layout.fm_society_row for a ListView, with
 * text search, six sorts and position-based multi-selection. items is the list that getView reads
 * and that the sorts, remove and the filter change, while filterList keeps the constructor's list
 * as the base every search starts from. Both start as the same list object, so until a non-empty
 * search publishes a new list, sorting or removing also changes the base. Selection lives in
 * mSelectedItemsIds, keyed by row position, and every mutating method calls notifyDataSetChanged
 * so the ListView rebinds.
 */
package com.garnelor.mds.appbrvm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocietyListAdapter extends BaseAdapter implements Filterable {

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Activity activity;
    private LayoutInflater inflater;
    private List<Brvm_Items> items;
    SocietyFilter filter;
    /**
     * Base for every search. It is never reassigned after the constructor, so clearing the search
     * restores whatever this list holds at that moment.
     */
    private List<Brvm_Items> filterList;

    // Sparse array to keep track of the checked/selected items
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * Keeps the caller's list itself as both items and filterList. Changes the caller later makes
     * to company_items therefore show up after the next notifyDataSetChanged.
     */
    public SocietyListAdapter(Activity activity, List<Brvm_Items> company_items) {
        mSelectedItemsIds = new SparseBooleanArray();
        this.activity = activity;
        this.items = company_items;
        filterList = company_items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids do not follow an item when sorting or
        // filtering moves it.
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
        // A recycled row keeps whatever the last bind left in it. Every view state below must
        // therefore be set again on each bind, as the collapse and background steps do.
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
        // A recycled row may come expanded from another company, so every bind starts collapsed.
        cache.setVisibility(View.GONE);
        cache1.setVisibility(View.GONE);
        cache2.setVisibility(View.GONE);
        cache3.setVisibility(View.GONE);
        cache4.setVisibility(View.GONE);
        hider.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);

        // The expand listener shows the five detail rows, swaps the expand icon for the collapse
        // icon, then attaches the collapse listener that reverses both. The collapse icon only
        // gets its listener after a first expand.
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

        // getting company data for the row
        final Brvm_Items m = items.get(position);
        // Pattern #,### drops the decimals and groups thousands with the default locale's
        // separator. For example, 1234567.89 becomes 1,234,568 where that separator is a comma.
        // The cast relies on NumberFormat.getInstance returning a DecimalFormat.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        // Every numeric field must hold parsable text: Float.valueOf and Double.valueOf throw
        // NumberFormatException on non-numeric text and NullPointerException on null, which fails
        // the whole bind.
        float pourcent = Float.valueOf(m.getPourcentage());
        double coursDoub = Double.valueOf(m.getCours());
        double veilleDoub = Double.valueOf(m.getCour_veille());
        double voltDoub = Double.valueOf(m.getVol_titre());
        double valtitreDoub = Double.valueOf(m.getVal_tire());
        double hautDoub = Double.valueOf(m.getHaut());
        double basDoub = Double.valueOf(m.getBas());
        double capiDoub = Double.valueOf(m.getCapi());
        // Three cases pick the colour, sign and arrow. Negative shows the stored string, which
        // already carries its minus sign; zero shows it unchanged; positive gets a leading plus,
        // so 2.5 becomes +2.5% and -1.2 stays -1.2%. A stored -0.0 is not below 0.0F but equals
        // it, so it lands in the zero case and shows -0.0%.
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
        // Text fields are shown as stored; only the parsed numbers go through formatter.
        socname.setText(m.getLibelle());
        soccours.setText(formatter.format(coursDoub));
        socdate.setText(m.getDate());
        socid.setText(m.getId());
        socdomaine.setText(m.getDomaine());
        soclogo.setText(m.getLogo());
        nsoclibel.setText(m.getLelibel());
        socdetail.setText(m.getDetsoc());

        veille.setText(formatter.format(veilleDoub));
        voltitre.setText(formatter.format(voltDoub));
        valtitre.setText(formatter.format(valtitreDoub));
        haut.setText(formatter.format(hautDoub));
        bas.setText(formatter.format(basDoub));
        state.setText(m.getStatu());
        capi.setText(formatter.format(capiDoub));

        telp.setText(m.getTelp());
        fax.setText(m.getFax());
        email.setText(m.getEmail());
        website.setText((m.getWeb()));

        // The background is set in both branches because a recycled row may carry the highlight of
        // the position it showed before. The lookup is by position, so after sorting or filtering
        // the highlight stays on the row index, not on the company.
        int bg;
        if (mSelectedItemsIds.get(position)) {
            bg = 0x9934B5E4;
        } else {
            bg = Color.TRANSPARENT;
        }
        view.setBackgroundColor(bg);

        return view;
    }

    /**
     * Removes from items, the list shown now. While items is still the constructor's list, this
     * also removes the item from filterList.
     */
    public void remove(Brvm_Items items1) {
        items.remove(items1);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list currently shown, filtered or not.
     */
    public List<Brvm_Items> Brvm_Items() {
        return items;
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selection after unchecked
    public void removeSelection() {
        // Uses a new array rather than clearing, so an array obtained earlier from getSelectedIds
        // keeps its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Item checked on selection
    private void selectView(int position, boolean value) {
        // Only true values are stored and false deletes the key, so size() counts exactly the
        // selected positions, which getSelectedCount relies on.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the adapter's own array: keys are row positions and every stored value is true.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SocietyFilter();
        }
        return filter;
    }

    /**
     * Each sort orders items by the comparator, then for reverseOrder reverses the whole list,
     * which also reverses the order of elements the comparator treats as equal. Sorting items in
     * place also reorders filterList while both are the same object.
     */
    public void sortByName(boolean reverseOrder) {
        Collections.sort(items, new EntrepFragment.NameComparator());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByName2(boolean reverseOrder) {
        Collections.sort(items, new EntrepFragment.NameComparator2());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByCours(boolean reverseOrder) {
        Collections.sort(items, new EntrepFragment.CoursComparator());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByCours2(boolean reverseOrder) {
        Collections.sort(items, new EntrepFragment.CoursComparator2());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByPourcent(boolean reverseOrder) {
        Collections.sort(items, new EntrepFragment.PercentComparator());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    public void sortByPourcent2(boolean reverseOrder) {
        Collections.sort(items, new EntrepFragment.PercentComparator2());
        if (reverseOrder) {
            Collections.reverse(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
     * matching reads filterList off the main thread while items is only replaced on it.
     */
    public class SocietyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns filterList itself, undoing any earlier search.
            // Otherwise the match is a case-insensitive substring test on both getLelibel and
            // getLibelle, so ab matches XABY in either field; both fields must be non-null.
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<Brvm_Items> filters = new ArrayList<Brvm_Items>();

                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getLelibel().toUpperCase().contains(constraint) || filterList.get(i).getLibelle().toUpperCase().contains(constraint)) {
                        // Each match becomes a new Brvm_Items built from all twenty fields of the
                        // source, so the published list holds separate objects from those in
                        // filterList.
                        Brvm_Items brvm_items = new Brvm_Items(filterList.get(i).getLibelle(),
                                filterList.get(i).getCours(), filterList.get(i).getPourcentage(),
                                filterList.get(i).getDate(), filterList.get(i).getId(),
                                filterList.get(i).getDomaine(), filterList.get(i).getLogo(),
                                filterList.get(i).getLelibel(), filterList.get(i).getDetsoc(),
                                filterList.get(i).getCour_veille(), filterList.get(i).getVol_titre(),
                                filterList.get(i).getVal_tire(), filterList.get(i).getHaut(),
                                filterList.get(i).getBas(), filterList.get(i).getStatu(),
                                filterList.get(i).getCapi(), filterList.get(i).getTelp(),
                                filterList.get(i).getFax(), filterList.get(i).getEmail(),
                                filterList.get(i).getWeb());
                        filters.add(brvm_items);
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

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Replaces items with either the new ArrayList of matches or filterList itself. For a
            // cleared search the cast needs the constructor's list to be an ArrayList.
            items = (ArrayList<Brvm_Items>) results.values;
            notifyDataSetChanged();
        }
    }
}

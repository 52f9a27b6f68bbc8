/*
 * Shows the user's wallet lines as read-only rows with formatted figures, and adds text filtering
 * and multi-row selection. Each row parses the line's price, amount, average price and count from
 * text, formats them without decimals, and shows the current value (price times count) and its
 * difference from the amount. items is what the list draws, while filterList keeps the full list;
 * UserSocietyFilter builds a new items from filterList, and publishResults swaps it in. Selected
 * rows are tracked by position in a SparseBooleanArray and highlighted on bind.
 */
package com.garnelor.mds.appbrvm;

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
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Unfiltered, both fields point at the constructor's list; after a non-empty filter, items
     * holds copies and filterList still holds the full list.
     */
    private List<Wallet_User_Items> items,filterList;
    /**
     * Keys are row positions, not items, so after filtering a kept key marks whichever row now
     * sits at that position.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Created on the first getFilter call and reused after that.
     */
    UserSocietyFilter filter;


    public WalletListAdapter(Activity activity, List<Wallet_User_Items> items) {
        this.activity = activity;
        this.items = items;
        this.filterList=items;
        mSelectedItemsIds = new SparseBooleanArray();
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
            convertView = inflater.inflate(R.layout.fm_user_wallet_row, null);

        TextView uwId            = (TextView)convertView.findViewById(R.id.uwal_id);
        TextView uWDate              = (TextView)convertView.findViewById(R.id.uwal_date);
        TextView uWSymbol             = (TextView)convertView.findViewById(R.id.uwal_name);
        TextView uwCoursFmt            = (TextView)convertView.findViewById(R.id.uwal_cours);
        TextView uwCoursReal            = (TextView)convertView.findViewById(R.id.uwal_cours_real);
        TextView uwDateAq        = (TextView)convertView.findViewById(R.id.uwal_dateAq);
        TextView uwLibel        = (TextView)convertView.findViewById(R.id.nsoclibel);
        TextView uwNAction        = (TextView)convertView.findViewById(R.id.uwal_naction);
        TextView uplRef        = (TextView)convertView.findViewById(R.id.uwal_maction);
        ImageView invest        = (ImageView)convertView.findViewById(R.id.imageView);
        TextView uwPM        = (TextView)convertView.findViewById(R.id.prix_moyen);
        TextView uwSum        = (TextView)convertView.findViewById(R.id.valoris);
        TextView uwSign        = (TextView)convertView.findViewById(R.id.valeur_sign);



        Wallet_User_Items wlt = items.get(position);


        // Default-locale format with no decimals and grouped thousands, so 1234567.6 prints as
        // 1,234,568 with the locale's grouping sign.
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance();
        fmt.applyPattern("#,###");

        String uws_date = wlt.getDate();
        String uwa_date = wlt.getDate_acq();


        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-mm-dd" );
        Date date1=null;
        Date date2 =null;
        // A parse failure is only printed; a date left null is shown as the text given.
        try {
            // Both parses share one try, so if the first throws, the second is skipped and both
            // dates show their raw text.
            date1 = sdf.parse( uws_date);
            date2 = sdf.parse( uwa_date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdfnew = new SimpleDateFormat( "dd/mm/yyyy" );

        final String uwSD = date1 != null ? sdfnew.format(date1) : uws_date;
        final String uwDAq = date2 != null ? sdfnew.format(date2) : uwa_date;


        // These parses have no catch: text that is not a number, or null, throws and stops the
        // bind.
        final double uwCours = Double.valueOf(wlt.getCours());
        double uwMaction=Double.valueOf(wlt.getM_action());
        double uwPM1=Double.valueOf(wlt.getMoyen_prix());
        // Current value: cours 1500 and n_action 10 give 15000, shown as 15,000.
        double uwSu=uwCours*Double.valueOf(wlt.getN_action());

        uWSymbol.setText(wlt.getCode());
        uwCoursFmt.setText(fmt.format(uwCours));
        uwCoursReal.setText(wlt.getCours());
        uWDate.setText(uwSD);
        uwNAction.setText(wlt.getN_action());
        uplRef.setText(fmt.format(uwMaction));
        uwId.setText(wlt.getId());
        uwDateAq.setText(uwDAq);
        uwLibel.setText(wlt.getLibelle());
        uwPM.setText(fmt.format(uwPM1));
        uwSum.setText(fmt.format(uwSu));
        // Value minus amount: 15000 with m_action 12000 shows 3,000, and a loss shows a leading
        // minus.
        uwSign.setText(fmt.format(uwSu-uwMaction));

        // Highlight selected rows
        convertView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4
                : Color.TRANSPARENT);

        return convertView;
    }

    public void remove(Wallet_User_Items object) {
        // When unfiltered, items and filterList are one list, so this call already removed the
        // entry, and the loop finds a match only if another entry shares the id.
        items.remove(object);
        // While filtered, items holds copies: the full list loses the entry with the same id.
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getId().equals(object.getId()))
                filterList.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the adapter draws, filtered or not.
     */
    public List<Wallet_User_Items> Wallet_User_Items() {
        return items;
    }

    public void toggleSelection(int position) {
        // Flips one position: a selected one is cleared and any other is marked.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selected selections
    public void removeSelection() {
        // Replaces the array instead of clearing it, so an array taken earlier from getSelectedIds
        // keeps the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Put or delete selected position into SparseBooleanArray
    private void selectView(int position, boolean value) {
        // Only true values are stored, so the array's size equals the number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    // Get number of selected selection
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    // Get all selected ids
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public Filter getFilter() {
        if (filter ==null)
        {
            filter = new UserSocietyFilter();
        }
        return filter;
    }

    public class UserSocietyFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching ignores case because both sides are upper-cased, so "abc" keeps a libelle
            // such as "xAbCy".
            if (constraint != null && constraint.length()>0) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<Wallet_User_Items> tempList = new ArrayList<Wallet_User_Items>();
                // Keep copies of the entries whose libelle contains the constraint
                for (int i=0; i<filterList.size();i++){
                    if (filterList.get(i).getLibelle().toUpperCase().contains(constraint)){
                        // Each match is copied field by field, in the constructor's order, so
                        // changes to filtered rows do not reach filterList.
                        tempList.add(new Wallet_User_Items(filterList.get(i).getLibelle(),
                                filterList.get(i).getCode(),filterList.get(i).getCours(),filterList.get(i).getPourcentage(),
                                filterList.get(i).getDate(),filterList.get(i).getN_action(),filterList.get(i).getM_action(),filterList.get(i).getId(),
                                filterList.get(i).getMoyen_prix(),filterList.get(i).getDate_acq()));

                    }
                }
                results.count = tempList.size();
                results.values = tempList;
            }else{
                // An empty or null constraint returns filterList itself and restores the full
                // list.
                results.count = filterList.size();
                results.values =filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The shown list becomes the result, and getCount and getView read it from now on.
            items = (ArrayList<Wallet_User_Items>) results.values;
            notifyDataSetChanged();

        }

    }

}

/*
 * Binds Wallet_Item entries to list rows with amounts formatted in the cfa unit, and tracks which
 * rows are selected. Selection lives in a SparseBooleanArray keyed by position that holds only
 * selected positions, so its size is the selected count. Each change to selection or items calls
 * notifyDataSetChanged so rows redraw with or without the highlight color. removeSelection swaps
 * in a new array rather than clearing it, so an array taken earlier from getSelectedIds keeps the
 * old entries.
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
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class WalletAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<Wallet_Item> items;
    private SparseBooleanArray mSelectedItemsIds;

    public WalletAdapter(Activity activity, List<Wallet_Item> items) {
        mSelectedItemsIds = new SparseBooleanArray();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.wallet_rows, null);

        // title
        TextView titre = (TextView) convertView.findViewById(R.id.wTitle);
        TextView wNbre = (TextView) convertView.findViewById(R.id.wNbre);
        TextView wMontant = (TextView) convertView.findViewById(R.id.wMontant);
        TextView wID = (TextView) convertView.findViewById(R.id.waletId);
        TextView htitre = (TextView) convertView.findViewById(R.id.htitre);
        TextView wValeur = (TextView) convertView.findViewById(R.id.wValeur);

        TextView wSigne = (TextView) convertView.findViewById(R.id.wSigne);
        // getting  data for the row
        Wallet_Item m = items.get(i);
        //convert large number in normal format
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        // The locale's default NumberFormat is cast to DecimalFormat and given "#,###": thousands
        // grouping, no decimals, so 1234567.8 is rounded to 1234568 and grouped with the locale's
        // separator.
        formatter.applyPattern("#,###");

        // The heading text shows only when the count parses to more than 1, so "2" shows it and
        // "1" leaves it blank; a count that is not a number throws NumberFormatException.
        String intits=activity.getResources().getString(R.string.wal_in_tits);
        //titles section
        if(Float.valueOf(m.getWallet_nbre())>1){
        htitre.setText(intits);
        }else
            htitre.setText("");
        ////   valeurs chiffres
        String cfa=activity.getResources().getString(R.string.cfa);
        // Each of the three values must parse as a double, or getView throws
        // NumberFormatException.
        double tRes=Double.valueOf(m.getTvalue());
        double montantRes=Double.valueOf(m.getMontant());
        double signeRes=Double.valueOf(m.getValsign());
        wID.setText(m.getWallet_id());
        titre.setText(m.getLibelle());
        wNbre.setText(m.getWallet_nbre());
        wMontant.setText(" "+formatter.format(montantRes)+" "+cfa);
        wSigne.setText(" "+formatter.format(signeRes)+" "+cfa);
        wValeur.setText(" "+formatter.format(tRes)+" "+cfa);
        // get returns false for positions not stored, and the else branch resets recycled rows
        // that may still carry another row's highlight.
        if (mSelectedItemsIds.get(i)){
            convertView.setBackgroundColor(0x9934B5E4);
        }else
            convertView.setBackgroundColor(Color.WHITE);

        return convertView;
    }



    public void remove(Wallet_Item object){
        // Removes the first element equal to object from the shared list and redraws the rows.
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, so changes made through it show up in the adapter.
     */
    public List<Wallet_Item> Wallet_Item(){
        return items;
    }

    public void toggleSelection(int position){
        // Flips the stored state: a selected position is removed and an unselected one is added.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection(){
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    private void selectView(int position, boolean value){
        // Only true is stored; deselecting deletes the key, so getSelectedCount stays equal to the
        // number of selected rows.
        if(value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount(){
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds(){
        // Returns the live array, which toggleSelection changes in place until removeSelection
        // replaces it.
        return mSelectedItemsIds;
    }
}

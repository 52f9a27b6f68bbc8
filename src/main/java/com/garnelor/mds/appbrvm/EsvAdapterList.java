/*
 * Binds a list of EsvItems to rows of a ListView adapter and builds each row's detail sentence
 * from the item's numeric type code. It tints the row and bolds the company name when the item's
 * id has no row yet in the local user_esvs table. getView reads itemList, which starts as the list
 * given to the constructor. The nested EsvFilter always scans filterList, the same original list,
 * and publishResults swaps itemList for the matches, so getCount, getItem and getView then see
 * only the filtered rows. Each getView call opens an EsvDataSource, runs one lookup by id and
 * closes it before returning.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garnelor.mds.appbrvm.Interface.CustomItemClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EsvAdapterList extends BaseAdapter implements Filterable {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Rows currently shown; publishResults replaces this with the filter result, so it may be the
     * original list or a new filtered one.
     */
    private List<EsvItems> itemList;
    /**
     * Unfiltered source that every search scans; it is never reassigned, so an empty query brings
     * back every row.
     */
    private List<EsvItems> filterList;
    NotificationManager manager;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private String ltype;
    /**
     * Reassigned on each getView call and closed before that call returns, so it carries no state
     * from one row to the next.
     */
    private EsvDataSource esvSource;
    CustomItemClickListener listener;
    /**
     * Created on the first getFilter call and reused after that.
     */
    EsvFilter filter;


    /**
     * itemList and filterList start as the same list reference, so every item is shown until a
     * filter result is published.
     */
    public EsvAdapterList(Activity activity, List<EsvItems> itemList){
        this.activity =  activity;
        this.itemList = itemList;
        this.listener = listener;
        this.filterList = itemList;
    }
    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position){
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when filtering removes rows
        // before it.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on first use and kept for later rows.
        if (inflater == null){
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View itemView = convertView;
        // A recycled row view is reused as given; only when none is passed is the layout inflated,
        // with no parent attached.
        if (itemView == null){
            itemView = inflater.inflate(R.layout.fm_esv_rows, null);
        }
        LinearLayout itemZone = (LinearLayout) itemView.findViewById(R.id.docZone);
        NetworkImageView logo = (NetworkImageView) itemView.findViewById(R.id.logo);
        TextView biglogo = (TextView)itemView.findViewById(R.id.biglogo);
        TextView pdfLink = (TextView) itemView.findViewById(R.id.pdflink);
        TextView esvname = (TextView) itemView.findViewById(R.id.esvname);
        TextView esvID = (TextView) itemView.findViewById(R.id.esvid);
        TextView ladate = (TextView) itemView.findViewById(R.id.esv_date);
        TextView titre = (TextView) itemView.findViewById(R.id.society);
        TextView details = (TextView)itemView.findViewById(R.id.details);
        TextView esvcode = (TextView)itemView.findViewById(R.id.esvcode);

        //getting data for the row
        EsvItems returnedItems = itemList.get(position);
        // The type code picks the detail sentence below; a non-numeric value makes parseInt throw
        // while the row is being drawn.
        int id_type = Integer.parseInt(returnedItems.getEsvID());
        String leID = returnedItems.getId();
        Spanned modalite = Html.fromHtml(returnedItems.getModalite());
        // formatDate returns null for a missing or unparseable date, and that null is concatenated
        // into the text below.
        String newPayDate= formatDate(returnedItems.getPaydate());
        String amount = returnedItems.getMoney();
        Spanned ladate_parite = Html.fromHtml(returnedItems.getParite());
        String newclosedate= formatDate(returnedItems.getClosedate());
        Spanned theoricval = Html.fromHtml(returnedItems.getTheoricval());
        String newJddate= formatDate(returnedItems.getDate());
        Spanned esv_name= Html.fromHtml(returnedItems.getEsvname());
        String lecode  = returnedItems.getLecode();


        //seting data for the row
        pdfLink.setText(returnedItems.getPdflink());
        titre.setText(returnedItems.getSocname());
        esvname.setText(esv_name);
        biglogo.setText(returnedItems.getBiglogourl());
        ladate.setText(newJddate);
        logo.setImageUrl(returnedItems.getLogourl(), imageLoader);
        esvcode.setText(lecode);

        // formattage du nomble amount avec le separateur des milliers
        double valueNumber = TextUtils.isEmpty(amount) ? 0 : Double.valueOf(amount);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        String moneyWithThousandsSeparator = formatter.format(valueNumber);

        // detail traitement
       if (id_type == 1 ){
          details.setText("le "+newPayDate+", "+moneyWithThousandsSeparator+" FCFA par action");
       }else if (id_type == 2 || id_type ==9){
           details.setText("le "+newPayDate+", "+moneyWithThousandsSeparator+" FCFA par coupon net");
        }
        else  if (id_type == 3 ){
            details.setText("le "+newPayDate+", pour une parité de "+ladate_parite);
        }
        else if(id_type == 4 || id_type ==5){
            details.setText("("+modalite+"), parité de "+ladate_parite+", fermeture des registres le "+newclosedate);
        }
        else if (id_type == 6 ){
            details.setText("("+modalite+"), parité d'échange "+ladate_parite+", fermeture des registres le "+newclosedate);
        }
        else if (id_type == 7){
            details.setText("le "+newPayDate+", pour une parité de "+ ladate_parite +", valeur théorique "+ theoricval );
        }
        else if (id_type == 8  ){
            details.setText("le "+newPayDate+", "+ theoricval);
        }
        // on recupere le lien pdf
        String linkpdf = returnedItems.getPdflink();

        // comparaison des docs pour voir s il a été consulté ou pas
        esvSource = new EsvDataSource(activity);
        esvSource.open();

        String WhereData = "SELECT * FROM user_esvs WHERE id_doc=?";
        // The id is passed as a bound argument, and any matching row in user_esvs counts as
        // already viewed.
        Cursor cursor = esvSource.QueryData(WhereData, new String[]{String.valueOf(leID)});
        int  indexRow = cursor.getCount();
        // Both branches set the background and typeface, because a recycled view keeps the styling
        // of the row it showed before.
        if(indexRow == 0){
            itemZone.setBackgroundColor(Color.parseColor("#edf2fa"));
            titre.setTypeface(null, Typeface.BOLD);
        }else {
            itemZone.setBackgroundColor(Color.parseColor("#ffffff"));
            titre.setTypeface(null, Typeface.NORMAL);
        }
        cursor.close();
        esvSource.close();
        return itemView;
    }
    /**
     * Returns the current list, which is the filtered one after a search, not the full source.
     */
    public List<EsvItems> EsvItems()
    {
        return itemList;

    }

    /**
     * Parses with the first pattern and reformats with the second, both in the default locale.
     * Null or unparseable input raises an exception that is caught and printed, and the method
     * then returns null.
     */
    public String formatDate(String thedate){
        Date inputDate= null;
        SimpleDateFormat initialFormat = new SimpleDateFormat("yyyy-mm-dd");
        try {
            inputDate = initialFormat.parse(thedate);
        } catch (Exception e){
            e.printStackTrace();
        }

        SimpleDateFormat conversedFormat = new SimpleDateFormat("dd/mm/yyyy");
        if(inputDate != null){
            return conversedFormat.format(inputDate);
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        if (filter == null){
            filter = new EsvFilter();
        }
        return filter;
    }

    /**
     * As with any Filter, performFiltering runs on a worker thread and publishResults runs on the
     * UI thread.
     */
    public class EsvFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the whole source list. Otherwise the match ignores
            // case on the code or the company name: "son" becomes SON and matches any code or name
            // containing SON.
            if (constraint != null && constraint.length() > 0){
                constraint = constraint.toString().toUpperCase();
                List<EsvItems> filterItems = new ArrayList<EsvItems>();
                for (int i = 0; i < filterList.size(); i++){
                    if (filterList.get(i).getLecode().toUpperCase().contains(constraint) ||
                            filterList.get(i).getSocname().toUpperCase().contains(constraint)
                        ){
                        // Each match is rebuilt as a new EsvItems from all its getters, so the
                        // filtered list holds new objects rather than the source ones.
                        EsvItems  esvItems = new EsvItems(filterList.get(i).getId(),
                                filterList.get(i).getEsvID(),
                                filterList.get(i).getSocieteID(),
                                filterList.get(i).getModalite(),
                                filterList.get(i).getPaydate(),
                                filterList.get(i).getMoney(),
                                filterList.get(i).getParite(),
                                filterList.get(i).getClosedate(),
                                filterList.get(i).getTheoricval(),
                                filterList.get(i).getPdflink(),
                                filterList.get(i).getPdfname(),
                                filterList.get(i).getDate(),
                                filterList.get(i).getSocname(),
                                filterList.get(i).getEsvname(),
                                filterList.get(i).getLogourl(),
                                filterList.get(i).getBiglogourl(),
                                filterList.get(i).getLecode()
                        );
                        filterItems.add(esvItems);
                    }
                }
                filterResults.count = filterItems.size();
                filterResults.values = filterItems;
            }else {
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping itemList and notifying makes getCount and getView use the filter result
            // from now on.
            itemList = (ArrayList<EsvItems>)results.values;
            notifyDataSetChanged();
        }
    }
}

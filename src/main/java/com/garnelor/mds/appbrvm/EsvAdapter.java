package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Binds EsvItems rows and supports search by code or company name. itemList is what is displayed;
 * filterList is the source the filter searches.
 */
public class EsvAdapter extends RecyclerView.Adapter<EsvAdapter.BultinViewHolder> implements Filterable {

    private Activity activity;
    private LayoutInflater inflater;
    private List<EsvItems> itemList;
    private List<EsvItems> filterList;
    private Context context;
    private String ltype;
    CustomItemClickListener listener;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    NotificationManager manager;
    EsvFilter filter;
    private EsvDataSource esvSource;

    /**
     * Both fields start as the caller's list, so the caller's clear and add calls show up here
     * after notifyDataSetChanged.
     */
    public EsvAdapter(Context context, List<EsvItems> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.listener = listener;
        this.filterList = itemList;
    }

    @Override
    public BultinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infate the layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fm_esv_rows, parent, false);
        return new BultinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BultinViewHolder holder, final int position) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //getting the present Item of the list
        final EsvItems items = itemList.get(position);

        // Content and Description
        final int esvType = Integer.parseInt(items.getEsvID());
        final String id = items.getId();
        final Spanned modalite = Html.fromHtml(items.getModalite());
        final String paydate = formatDate(items.getPaydate());
        String montant = items.getMoney();
        final Spanned parite = Html.fromHtml(items.getParite());
        final String closedate = formatDate(items.getClosedate());
        final Spanned tHeorique = Html.fromHtml(items.getTheoricval());
        final String datein = formatDate(items.getDate());
        final Spanned esvname = Html.fromHtml(items.getEsvname());
        final String code = items.getLecode();

        holder.pdfLink.setText(items.getPdflink());
        holder.titre.setText(items.getSocname());
        holder.esvname.setText(esvname);
        holder.biglogo.setText(items.getBiglogourl());
        holder.ladate.setText(datein);
        holder.logo.setImageUrl(items.getLogourl(), imageLoader);

        holder.lcode.setText(code);

        // Grouping uses the default locale's separator. For example, "1500" becomes "1,500" in an
        // English locale, and "1500.75" is rounded to "1,501".
        DecimalFormat nFormat = (DecimalFormat) NumberFormat.getInstance();
        nFormat.applyPattern("#,###");

        // formater le montant s'il n'est pas deja formate, sinon 0 par defaut
        if (!TextUtils.isEmpty(montant)) {
            // A value that already contains a comma is shown as sent. A non-numeric value without
            // a comma makes Double.valueOf throw.
            if (!montant.contains(",")) {
                montant = nFormat.format(Double.valueOf(montant));
            }
        } else {
            montant = "0";
        }

            // The wording depends on the ESV type parsed from getEsvID. Types 2 and 9 share one
            // text, and so do 4 and 5. Any other value sets no text here.
            switch (esvType) {
                case 1:
                    holder.details.setText("le " + paydate + ". " + montant + " FCFA par action");
                    break;
                case 3:
                    holder.details.setText("le " + paydate + ", pour une parité de " + parite);
                    break;
                case 6:
                    holder.details.setText("(" + modalite + "), parité d'échange " + parite + ", fermeture des registres le " + closedate);
                    break;
                case 2:
                    holder.details.setText("le " + paydate + ". " + montant + " FCFA par coupon net");
                    break;
                case 4:
                    holder.details.setText("(" + modalite + "), parité de " + parite + ", fermeture des registres le " + closedate);
                    break;
                case 5:
                    holder.details.setText("(" + modalite + "), parité de " + parite + ", fermeture des registres le " + closedate);
                    break;
                case 7:
                    holder.details.setText("le " + paydate + ", pour une parité de " + parite + ", valeur théorique " + tHeorique);
                    break;
                case 8:
                    holder.details.setText("le " + paydate + ", " + tHeorique);
                    break;
                case 9:
                    holder.details.setText("le " + paydate + ". " + montant + " FCFA par coupon net");
                    break;
            }
            esvSource = new EsvDataSource(context);
            esvSource.open();
            // Any user_esvs row with this id_doc counts, whatever its type. Rows with no match get
            // the tinted background and a bold title.
            Cursor cursor = esvSource.QueryData("SELECT * FROM user_esvs WHERE id_doc=" + DatabaseUtils.sqlEscapeString(id));
            if (cursor.getCount() == 0) {
                holder.itemZone.setBackgroundColor(Color.parseColor("#edf2fa"));
                holder.titre.setTypeface(null, Typeface.BOLD);
            } else {
                holder.itemZone.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.titre.setTypeface(null, Typeface.NORMAL);
            }
            cursor.close();
            esvSource.close();

            holder.itemZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read again at click time from the position captured at bind
                    // time, so it comes from whatever list itemList holds then.
                    EsvItems items = itemList.get(position);
                    String esvId = items.getId();
                    String biglogo = items.getBiglogourl();
                    String esvtitle = items.getEsvname();
                    Spanned socname = Html.fromHtml(items.getSocname());
                    String datein = formatDate(items.getDate());
                    String pdfurl = items.getPdflink();
                    String lepdf = items.getPdfname();
                    // The detail text is taken from the view, so the detail fragment receives
                    // exactly the sentence built in the switch above.
                    String details = holder.details.getText().toString();

                    EsvDetailsFragment esbFragment = new EsvDetailsFragment();

                    Bundle args = new Bundle();
                    args.putString("id", esvId);
                    args.putString("biglogo", biglogo);
                    args.putString("socname", String.valueOf(socname));
                    args.putString("date", datein);
                    args.putString("esvtitle", esvtitle);
                    args.putString("pdfurl", pdfurl);
                    args.putString("lepdf", lepdf);
                    args.putString("details", details);
                    esbFragment.setArguments(args);
                    // This requires the adapter's context to be a FragmentActivity. Adding to the
                    // back stack lets Back return to this list.
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, esbFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }

        @Override
        public int getItemCount () {
            return itemList.size();
        }

        /*
         *
         * formater les dates
         */
        public String formatDate (String instant){
            // parsing une date en String à date d'American format
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-mm-dd");
            // Returns null when parsing fails, instead of throwing.
            Date dateObj = null;
            try {
                dateObj = curFormater.parse(instant);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parsing la date en String à la date d'African format
            SimpleDateFormat postFormater = new SimpleDateFormat("dd/mm/yyyy");
            String newDateStr = null;
            if (dateObj != null) {
                newDateStr = postFormater.format(dateObj);
            }
            return newDateStr;
        }

        @Override
        public long getItemId ( int position){
            // IDs are positions, so they change whenever filtering reorders or shrinks the list.
            return position;
        }

        /**
         * Cette methode retourne le filtre
         */
        @Override
        public Filter getFilter () {
            // Created once and reused, so every query goes through the same Filter instance.
            if (filter == null) {
                filter = new EsvFilter();
            }
            return filter;
        }

        public class BultinViewHolder extends RecyclerView.ViewHolder {
            public TextView titre, details;
            public TextView esvID, esvname, lcode, pdfLink, biglogo, ladate;
            public NetworkImageView logo;
            public LinearLayout itemZone;

            public BultinViewHolder(View view) {
                super(view);
                itemZone = (LinearLayout) view.findViewById(R.id.docZone);
                logo = (NetworkImageView) view.findViewById(R.id.logo);
                biglogo = (TextView) view.findViewById(R.id.biglogo);
                pdfLink = (TextView) view.findViewById(R.id.pdflink);
                esvname = (TextView) view.findViewById(R.id.esvname);
                esvID = (TextView) view.findViewById(R.id.esvid);
                ladate = (TextView) view.findViewById(R.id.esv_date);
                titre = (TextView) view.findViewById(R.id.society);
                details = (TextView) view.findViewById(R.id.details);
                lcode = (TextView) view.findViewById(R.id.esvcode);
            }
        }

        /**
         * Class notre custom Filtre pour parcourir chaque element de notre liste.
         */
        public class EsvFilter extends Filter {
            // Invoked in a background thread and can do the filtering operation.
            @Override
            protected FilterResults performFiltering (CharSequence constraint){
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns filterList itself, which restores the full shared
                // list. Matching is a case-insensitive substring test on the code or the company
                // name.
                if (constraint != null && constraint.length() > 0) {
                    // Converti en majuscule
                    String lesearch = constraint.toString().toUpperCase();
                    List<EsvItems> listEsv = new ArrayList<EsvItems>();
                    for (int i = 0; i < filterList.size(); i++) {
                        if ((filterList.get(i).getLecode().toUpperCase().contains(lesearch)) || (filterList.get(i).getSocname().toUpperCase().contains(lesearch))) {
                            // Matches are copied into new EsvItems, so the filtered list does not
                            // hold the source objects.
                            EsvItems esv = new EsvItems(filterList.get(i).getId(), filterList.get(i).getEsvID(), filterList.get(i).getSocieteID(),
                                    filterList.get(i).getModalite(), filterList.get(i).getPaydate(), filterList.get(i).getMoney(),
                                    filterList.get(i).getParite(), filterList.get(i).getClosedate(), filterList.get(i).getTheoricval(), filterList.get(i).getPdflink(),
                                    filterList.get(i).getPdfname(), filterList.get(i).getDate(), filterList.get(i).getSocname(),
                                    filterList.get(i).getEsvname(), filterList.get(i).getLogourl(), filterList.get(i).getBiglogourl(), filterList.get(i).getLecode());
                            listEsv.add(esv);
                        }
                    }
                    filterResults.count = listEsv.size();
                    filterResults.values = listEsv;
                } else {
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                }
                return filterResults;
            }

            // Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults (CharSequence constraint, FilterResults results){
                // Runs on the UI thread. After this, itemList may be a new list that the
                // fragment's later updates do not reach, until an empty query puts filterList
                // back.
                itemList = (ArrayList<EsvItems>) results.values;
                notifyDataSetChanged();
            }
        }

    }

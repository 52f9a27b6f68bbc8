/*
 * Feeds a RecyclerView with EsvItems rows and builds each row's detail sentence from the item's
 * numeric type code, as EsvAdapterList does but with the raw amount string. onCreateViewHolder
 * inflates a row, BultinViewHolder caches its child views, and onBindViewHolder fills them and
 * attaches a click handler. A click packs the item's fields and the detail text already on screen
 * into a Bundle. It then replaces fragment_container with an EsvDetailsFragment and adds the
 * transaction to the back stack, so Back returns to this list.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garnelor.mds.appbrvm.Interface.CustomItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EsvAdapterSoc extends RecyclerView.Adapter<EsvAdapterSoc.BultinViewHolder> {
private Context context;
private Activity activity;
private LayoutInflater inflater;
private List<EsvItems> itemList;
    NotificationManager manager;
ImageLoader imageLoader = AppController.getInstance().getImageLoader();
private String ltype;
private DocsDataSource docsSources;
        CustomItemClickListener listener;

/**
 * The context must be a FragmentActivity, because the click handler casts it to reach the support
 * fragment manager.
 */
public EsvAdapterSoc(Context context, List<EsvItems> itemList){
        this.context =  context;
        this.itemList = itemList;
        this.listener = listener;
        }
    @Override
    public BultinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the layout's params and
        // leaves attaching the row to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.fm_esv_soc_rows, parent, false);
        return new BultinViewHolder(itemView);
        }

    @Override
    public void onBindViewHolder(final BultinViewHolder holder, final int position) {
        this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //getting data for the row
        EsvItems returnedItems = itemList.get(position);
        // The type code picks the detail sentence below; a non-numeric value makes parseInt throw
        // during binding.
        int id_type = Integer.parseInt(returnedItems.getEsvID());
        String leID = returnedItems.getId();
        Spanned modalite = Html.fromHtml(returnedItems.getModalite());
        String newPayDate= formatDate(returnedItems.getPaydate());
        String amount = returnedItems.getMoney();
        Spanned ladate_parite = Html.fromHtml(returnedItems.getParite());
        String newclosedate= formatDate(returnedItems.getClosedate());
        Spanned theoricval = Html.fromHtml(returnedItems.getTheoricval());
        String newJddate= formatDate(returnedItems.getDate());
        Spanned esv_name= Html.fromHtml(returnedItems.getEsvname());




        //seting data for the row
        holder.pdfLink.setText(returnedItems.getPdflink());
        holder.titre.setText(returnedItems.getSocname());
        holder.esvname.setText(esv_name);
        holder.biglogo.setText(returnedItems.getBiglogourl());
        holder.ladate.setText(newJddate);
        holder.logo.setImageUrl(returnedItems.getLogourl(), imageLoader);

        // detail traitement
        if (id_type == 1 ){
            holder.details.setText("le "+newPayDate+", "+amount+" FCFA par action");
        }else if (id_type == 2 || id_type ==9){
            holder.details.setText("le "+newPayDate+", "+amount+" FCFA par coupon net");
        }
        else  if (id_type == 3 ){
            holder.details.setText("le "+newPayDate+", pour une parité de "+ladate_parite);
        }
        else if(id_type == 4 || id_type ==5){
            holder.details.setText("("+modalite+"), parité de "+ladate_parite+", fermeture des registres le "+newclosedate);
        }
        else if (id_type == 6 ){
            holder.details.setText("("+modalite+"), parité d'échange "+ladate_parite+", fermeture des registres le "+newclosedate);
        }
        else if (id_type == 7){
            holder.details.setText("le "+newPayDate+", pour une parité de "+ ladate_parite +", valeur théorique "+ theoricval );
        }
        else if (id_type == 8  ){
            holder.details.setText("le "+newPayDate+", "+ theoricval);
        }
        // on recupere le lien pdf
        String linkpdf = returnedItems.getPdflink();

        // gestion de clique
        holder.itemZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = itemList.get(position).getId();
                String biglogurl = itemList.get(position).getBiglogourl();
                String  esvname = itemList.get(position).getEsvname();
                Spanned socname = Html.fromHtml(itemList.get(position).getSocname());
                String date = formatDate(itemList.get(position).getDate());
                String pdflink = itemList.get(position).getPdflink();
                String pdfname = itemList.get(position).getPdfname();
                // The rendered detail text is passed on, so the detail screen does not rebuild it
                // from the type code.
                String details = holder.details.getText().toString();

                EsvDetailsFragment esvDetails = new EsvDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("biglogo", biglogurl);
                // The company name goes through Html.fromHtml and back to a String, so any markup
                // is stripped before it is passed on.
                bundle.putString("socname", String.valueOf(socname));
                bundle.putString("date", date);
                bundle.putString("esvtitle", esvname);
                bundle.putString("pdfurl", pdflink);
                bundle.putString("lepdf", pdfname);
                bundle.putString("details", details);
                esvDetails.setArguments(bundle);

                ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, esvDetails).addToBackStack(null).commit();

            }
        });


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Same conversion as in EsvAdapterList: null or unparseable input is caught and printed, and
     * the method returns null.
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

    /**
     * Looks up each child view once per inflated row, so later binds only set values.
     */
    public class BultinViewHolder extends RecyclerView.ViewHolder {
       public LinearLayout itemZone;
        public NetworkImageView logo;
       public  TextView biglogo;
        public   TextView pdfLink;
       public   TextView esvname;
        public   TextView esvID;
        public   TextView ladate;
        public   TextView titre;
        public TextView details;


        public BultinViewHolder(View itemView) {
            super(itemView);

            itemZone = (LinearLayout) itemView.findViewById(R.id.docZone);
            logo = (NetworkImageView) itemView.findViewById(R.id.logo);
             biglogo = (TextView)itemView.findViewById(R.id.biglogo);
             pdfLink = (TextView) itemView.findViewById(R.id.pdflink);
             esvname = (TextView) itemView.findViewById(R.id.esvname);
            esvID = (TextView) itemView.findViewById(R.id.esvid);
            ladate = (TextView) itemView.findViewById(R.id.esv_date);
            titre = (TextView) itemView.findViewById(R.id.society);
            details = (TextView)itemView.findViewById(R.id.details);


        }
    }
}

/*
 * Binds a list of ItemBultin entries to RecyclerView rows, showing each item's name and link.
 * Tapping a row opens the link with an ACTION_VIEW intent. It then records the item in the
 * user_docs table through DocsDataSource, unless a row with that id_doc already exists. Finally it
 * cancels the notification whose id is the item's numeric id. The data source is opened once, in
 * the constructor, and every click handler uses it.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EsvSocAdapter extends RecyclerView.Adapter<EsvSocAdapter.BultinViewHolder> {

    private List<ItemBultin> itemList;
    private String ltype;
    private Context context;
    private LayoutInflater inflater;
    private DocsDataSource docsSources;
    NotificationManager manager;
 
    /**
     * ltype is stored with each newly recorded document; open() must run here before QueryData or
     * createDocs are called from a click.
     */
    public EsvSocAdapter(Context context, List<ItemBultin> itemList, String ltype) {
        this.context = context;
        this.itemList = itemList;
        this.ltype = ltype;
        docsSources = new DocsDataSource(context);
        docsSources.open();
    }
 
    @Override
    public BultinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fm_esv_soc_rows, parent, false);
 
        return new BultinViewHolder(itemView);
    }
 
    @Override
    public void onBindViewHolder(BultinViewHolder holder, int position) {
        // The manager is fetched again on every bind and kept in the field that the click handler
        // reads.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ItemBultin item = itemList.get(position);
        // These are captured as final locals so the listener created below keeps this row's id,
        // title and link even after the holder is rebound to another position.
        final String ID = item.getId();
        final String titre = item.getName();
        holder.pdfLink.setText(item.getLink());
        holder.titre.setText(item.getName());
        
        final String pdflink = item.getLink();

        holder.itemZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdflink));
					context.startActivity(browserIntent);
					
					// remember the opened document once, then clear its notification
	                int mId = Integer.parseInt(ID);
					// The id must be a decimal integer string, or Integer.parseInt above throws
					// NumberFormatException. The same number serves as id_doc in this lookup and
					// as the notification id: id "42" queries id_doc=42 and cancels notification
					// 42.
					Cursor cursdoc = docsSources.QueryData("SELECT * FROM user_docs WHERE id_doc="+mId);
	                // Inserting only when the count is zero keeps a single user_docs row per
	                // document, however often the row is tapped.
	                if(cursdoc.getCount() == 0){ docsSources.createDocs(ID, titre, ltype); }
	                cursdoc.close();
                    manager.cancel(mId);
				}
			});
        
    }
 
    @Override
    public int getItemCount() {
       return itemList.size();
    }
 
    /**
     * Uses the position as the item id, so an item's id changes whenever the list is reordered or
     * items are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * Looks up the row container, link text and title once per inflated row; binding then only
     * sets text and attaches the click listener.
     */
    public class BultinViewHolder extends RecyclerView.ViewHolder {
        public TextView titre,pdfLink;
        public LinearLayout itemZone;
 
        public BultinViewHolder(View view) {
            super(view);
            itemZone = (LinearLayout) view.findViewById(R.id.docZone);
            pdfLink = (TextView) view.findViewById(R.id.linker);
            titre = (TextView) view.findViewById(R.id.bultname);
        }
    }
}

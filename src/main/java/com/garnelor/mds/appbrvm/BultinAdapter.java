/*
 * Shows a list of documents in a RecyclerView, each row a title and a link, drawn bold on a tinted
 * background until the document has a row in the user_docs table reached through DocsDataSource.
 * Binding queries that table once per row. A tap opens the link with an ACTION_VIEW intent and,
 * for lists whose ltype is not "esv", inserts the read record, lowers the stored "leBigVal"
 * counter and updates the launcher badge from it. The tap also cancels the notification whose id
 * is the document id.
 */
package com.garnelor.mds.appbrvm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BultinAdapter extends RecyclerView.Adapter<BultinAdapter.BultinViewHolder> {

    private Context context;
    private List<ItemBultin> itemList;
    private LayoutInflater inflater;
    private String ltype;
    /**
     * Set on each bind and read by the tap listeners, so it is ready before any row can be tapped.
     */
    NotificationManager manager;
    /**
     * Opened once in the constructor and shared by every bind and every tap, both for the
     * read-state lookup and for the insert.
     */
    private DocsDataSource docsSources;


    public BultinAdapter(Context context, List<ItemBultin> itemList, String ltype) {

        this.context = context;
        this.itemList = itemList;
        this.ltype=ltype;
        docsSources = new DocsDataSource(context);
        docsSources.open();
    }


    public class BultinViewHolder extends RecyclerView.ViewHolder {
        public TextView pdfLink;
        public TextView titre;
        public LinearLayout itemZone;

        public BultinViewHolder(View itemView) {
            super(itemView);
            itemZone = (LinearLayout)itemView.findViewById(R.id.docZone);
            pdfLink = (TextView) itemView.findViewById(R.id.linker);
            titre = (TextView) itemView.findViewById(R.id.bultname);

        }
    }

    @Override
    public BultinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler item view
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View fbItem=inflater.inflate(R.layout.fm_bulletins_rows,parent,false);
        BultinViewHolder holder= new BultinViewHolder(fbItem);
        return holder;

    }

    @Override
    public void onBindViewHolder(BultinViewHolder holder, int position) {

        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final ItemBultin bultin = itemList.get(position);

        final String ID=bultin.getId();
        final String titre =bultin.getName();

        holder.pdfLink.setText(bultin.getLink());
        Spanned nameDoc = Html.fromHtml(bultin.getName());
        holder.titre.setText(nameDoc);

        final String pdflink=bultin.getLink(); // recups le lien du pdf

        // The id must parse as a long, or binding throws NumberFormatException, and parsing means
        // only digits reach the query text; any row for the id counts as read.
        String reqD = "SELECT * FROM user_docs WHERE id_doc=" + Long.parseLong(ID);//Requete

        Cursor cursor = docsSources.QueryData(reqD);
        if (cursor.getCount() == 0) {

            holder.itemZone.setBackgroundColor(Color.parseColor("#edf2fa"));
            holder.titre.setTypeface(null, Typeface.BOLD);

        } else {
            holder.itemZone.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.titre.setTypeface(null, Typeface.NORMAL);

        }
        cursor.close();

        holder.itemZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent is sent before the bookkeeping below, and for ltype "esv" that
                // bookkeeping is skipped, so this tap never records those documents.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdflink));
                context.startActivity(intent);

                //MARKING FILE AS READED
                if(!ltype.equals("esv")) {
                    String reqD = "SELECT * FROM user_docs WHERE id_doc=" + Long.parseLong(ID);//Requete

                    Cursor read = docsSources.QueryData(reqD);
                    // Only a tap on an unrecorded document inserts it and lowers the counter, so
                    // repeated taps on the same row count once.
                    if (read.getCount() == 0) {
                        // Stores the id, title and list type; the next line needs context to be a
                        // MainActivity, or the cast throws ClassCastException.
                        docsSources.createDocs(ID, titre, ltype);
                        ((MainActivity)context).runAlerteNoTimer();


                        //Recuperation de la valeur des notifications
                        int bigval = context.getSharedPreferences("BRVM_SERVICE", Context.MODE_PRIVATE).getInt("leBigVal", 0);
                        Log.e("Bservice","Service => Le bigval recu est "+bigval);
                        // One fewer unread item: a stored 3 becomes 2 and the badge shows 2, while
                        // a stored 1 or an absent key (read as 0) gives 0 or -1 and the badge is
                        // removed.
                        bigval=bigval-1;
                        final SharedPreferences.Editor editor = context.getSharedPreferences("BRVM_SERVICE",Context.MODE_PRIVATE).edit();
                        editor.putInt("leBigVal", bigval);
                        editor.commit();

                        if(bigval>0) {
                            Log.e("Bservice","BuldAdapter => Badge appliqué avec "+ShortcutBadger.applyCount(context,bigval));
                        }
                        else
                        {
                            Log.e("Bservice","BuldAdapter => Badge remis a zero  avec "+ShortcutBadger.removeCount(context));
                        }



                    }
                    read.close();
                }

                //CANCEL EXISTING NOTIFICATION
                int docIdexist=Integer.parseInt(ID);
                // The notification id is taken to be the document id, so ID must also fit an int;
                // a value above Integer.MAX_VALUE passes Long.parseLong above but throws
                // NumberFormatException here.
                manager.cancel(docIdexist);

            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}

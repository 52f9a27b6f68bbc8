/*
 * RecyclerView adapter for bulletin rows. Each row shows an item's name and link, and tapping the
 * row's layout opens the link with an ACTION_VIEW intent started from the constructor's context.
 * The constructor keeps the caller's list reference, so the caller changes the data in place and
 * then calls a notify method.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EsbAdapterRecycle  extends RecyclerView.Adapter<EsbAdapterRecycle.NewsViewHolder>{

    private Context context;
    private LayoutInflater inflater;

    private List<ItemBultin> esbList;

    public EsbAdapterRecycle(Context context, List<ItemBultin> esbList){
        this.context = context;
        this.esbList = esbList;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.fm_bulletins_rows, parent, false);
        return new NewsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // getItemCount uses the same list size, so every position passed here is a valid index.
        final ItemBultin bultins = esbList.get(position);
        holder.pdfLink.setText(bultins.getLink());
        holder.titre.setText(bultins.getName());
        //for pdflink
        final String pdflink=bultins.getLink();
        // The listener is set again on every bind, so a recycled holder opens the link of the item
        // it now shows, not a link from an earlier item.
        holder.esbZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdflink));
                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return esbList.size();
    }
    /**
     * The ids are just positions, so an item's id changes when items are inserted or removed
     * before it.
     */
    @Override public long getItemId(int position) { return position; }

    public class NewsViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout esbZone;
        public TextView  pdfLink, titre;

        public NewsViewHolder(View view) {
            super(view);

            // Looks up the row's views once per inflated row, so binding does not repeat
            // findViewById.
            esbZone=(LinearLayout)view.findViewById(R.id.docZone);
            pdfLink=(TextView) view.findViewById(R.id.linker);
            titre=(TextView)view.findViewById(R.id.bultname);

        }
    }
}

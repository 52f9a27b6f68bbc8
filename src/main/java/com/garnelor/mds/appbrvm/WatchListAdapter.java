/*
 * Binds watch list entries to swipeable rows, and lets each row delete its favorite or save price
 * alert bounds for it. BaseSwipeAdapter calls generateView to build a row and fillValues to bind
 * that row to a position. The click handlers created in generateView read the current position
 * from view tags that fillValues writes. The item list is the caller's own list, so removals here
 * change it too. Deletions and alert updates go through FavDataSource. A SparseBooleanArray tracks
 * selected positions for callers.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class WatchListAdapter extends BaseSwipeAdapter  {
    private Activity activity;
    private List<Brvm_Items_Fav> items;
    private FavDataSource dataSource;
    private LayoutInflater inflater;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Keyed by position. Only true entries are stored, because deselecting deletes the key, so
     * size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Stores the caller's list itself, not a copy.
     */
    public WatchListAdapter(Activity activity, List<Brvm_Items_Fav> items) {
        mSelectedItemsIds = new SparseBooleanArray();
        this.activity = activity;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the position, so it shifts when an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.fm_watch_row, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        final EditText priO = (EditText)v.findViewById(R.id.prixone);
        final EditText priT = (EditText)v.findViewById(R.id.prixtwo);
        // The field is replaced on every generateView call, and both handlers below read the field
        // when clicked, so they use the FavDataSource that was opened most recently.
        dataSource = new FavDataSource(activity);
        dataSource.open();
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row may be showing another position since it was made: fillValues tags it.
                final int pos = (Integer) v.getTag();
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // The id is read before the item is removed from the list. The row is
                            // deleted from the database by id, then removed from the list by
                            // position, and the list is redrawn.
                            case DialogInterface.BUTTON_POSITIVE:
                            dataSource.deleteFavoriteIDS(items.get(pos).getId());
                            items.remove(pos);
                            notifyDataSetChanged();
                             Toast.makeText(activity,"Titre supprimé avec succès",Toast.LENGTH_SHORT).show();
                            break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Voulez-vous vraiment supprimer ce titre ?").setPositiveButton("OUI", dialogClickListener)
                        .setNegativeButton("NON", dialogClickListener).show();
            }
        });

        v.findViewById(R.id.alerte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Both fields must hold plain decimals: "1500" and "-2.5" pass, while "",
                    // "1,5", ".5" and "1e3" show the error toast and return.
                    String prioN = priO.getText().toString();
                    String priTw = priT.getText().toString();
                    // only plain numbers may go into the statement
                    if (!prioN.matches("-?\\d+(\\.\\d+)?") || !priTw.matches("-?\\d+(\\.\\d+)?")) {
                        Toast.makeText(activity,"Erreur configuration alerte",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Here v is the bell view, whose tag fillValues set. The numbers go into the
                    // statement unquoted, and the id goes in as a quoted literal through
                    // sqlEscapeString. Only that society's row with statut 'OUI' is updated, and
                    // its alerte is set to 'OUI'.
                    boolean b = dataSource.ExeSQLData("UPDATE user_favorite " + "SET val_min=" + prioN + " , val_max =" + priTw + ", alerte='OUI' " + "WHERE id_society=" + DatabaseUtils.sqlEscapeString(items.get((Integer) v.getTag()).getId()) + "  AND statut='OUI'");
                    // The toast depends on the boolean that ExeSQLData returns.
                    if (b){
                        Toast.makeText(activity,"Alerte ajoutée avec succès",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(activity,"Erreur configuration alerte",Toast.LENGTH_LONG).show();
                    }

                } catch (SQLException e) {
                }
            }
        });

        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final TextView tv_logo = (TextView)convertView.findViewById(R.id.soc_logo);
        final TextView tv_id = (TextView)convertView.findViewById(R.id.soc_id);
        final TextView tv_date = (TextView)convertView.findViewById(R.id.soc_date);
        final TextView tv_nom = (TextView)convertView.findViewById(R.id.soc_name);
        final TextView tv_cours = (TextView)convertView.findViewById(R.id.soc_cours);
        final TextView tv_cours2 = (TextView)convertView.findViewById(R.id.soc_cours2);
        final TextView tv_pourcentage = (TextView)convertView.findViewById(R.id.soc_pourcentage);
        final TextView tv_domaine = (TextView)convertView.findViewById(R.id.soc_domaine);
        final TextView tv_libel = (TextView)convertView.findViewById(R.id.nsoclibel);
        final ImageView soc_img = (ImageView)convertView.findViewById(R.id.imageView);
        final TextView tv_veille = (TextView)convertView.findViewById(R.id.soc_veille);
        final TextView tv_voltitre = (TextView)convertView.findViewById(R.id.soc_voltitre);
        final TextView tv_valtitre = (TextView)convertView.findViewById(R.id.soc_valtitre);
        final TextView tv_haut = (TextView)convertView.findViewById(R.id.soc_haut);
        final TextView tv_bas = (TextView)convertView.findViewById(R.id.soc_bas);
        final TextView tv_state = (TextView)convertView.findViewById(R.id.soc_state);
        final TextView tv_capi = (TextView)convertView.findViewById(R.id.soc_capi);
        final TextView tv_tcode = (TextView)convertView.findViewById(R.id.soc_tcode);
        final EditText tv_coursmin = (EditText)convertView.findViewById(R.id.prixone);
        final EditText tv_coursmax = (EditText)convertView.findViewById(R.id.prixtwo);
        final ImageView tv_bell = (ImageView)convertView.findViewById(R.id.alerte);

        //alerte control
        if (prefs.getBoolean("notif_favoris",true)){
            if(prefs.getBoolean("notifications_show",true)){
                tv_coursmin.setEnabled(true);
                tv_coursmax.setEnabled(true);
                tv_bell.setVisibility(View.VISIBLE);
            }else{
                tv_coursmin.setEnabled(false);
                tv_coursmax.setEnabled(false);
                tv_bell.setVisibility(View.INVISIBLE);
            }
        }else{
            tv_coursmin.setEnabled(false);
            tv_coursmax.setEnabled(false);
            tv_bell.setVisibility(View.INVISIBLE);
        }




        final Brvm_Items_Fav item = items.get(position);

        // Whole numbers with a grouping separator from the default locale. For example, 12500.4
        // becomes "12,500" in an English locale.
        final DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");

        // Every numeric string must parse. A value that is not a number throws
        // NumberFormatException while the row is being bound.
        float pourcentage = Float.valueOf(item.getPourcentage());
        double cours = Double.valueOf(item.getCours());
        double veille = Double.valueOf(item.getCour_veille());
        double voltitre = Double.valueOf(item.getVol_titre());
        double valtitre = Double.valueOf(item.getVal_tire());
        double haut = Double.valueOf(item.getHaut());
        double bas = Double.valueOf(item.getBas());
        double capi = Double.valueOf(item.getCapi());

        String pourc ;
        // Only the sign check uses the parsed value. The displayed text is the server string:
        // "-1.5" shows "-1.5%", "0.00" equals 0 and shows "0.00%", and "2.3" shows "+2.3%", each
        // with its own color and arrow.
        if (pourcentage<0) {
            tv_pourcentage.setTextColor(Color.parseColor("#f90909"));
            pourc = item.getPourcentage();
            pourc = pourc +"%";
            tv_pourcentage.setText(pourc);
            soc_img.setImageResource(R.drawable.arrow_no);
        }else if(pourcentage==0){
            tv_pourcentage.setTextColor(Color.parseColor("#2e3192"));
            pourc = item.getPourcentage();
            pourc = pourc +"%";
            tv_pourcentage.setText(pourc);
            soc_img.setImageResource(R.drawable.arrow_ny);
        }else {
            tv_pourcentage.setTextColor(Color.parseColor("#00a651"));
            pourc = "+"+item.getPourcentage();
            pourc = pourc +"%";
            tv_pourcentage.setText(pourc);
            soc_img.setImageResource(R.drawable.arrow_yes);
        }

        tv_nom.setText(item.getLibelle());
        tv_cours.setText(formatter.format(cours));
        tv_cours2.setText(formatter.format(cours));
        tv_date.setText(item.getDate());
        tv_id.setText(item.getId());
        tv_domaine.setText(item.getDomaine());
        tv_logo.setText(item.getLogo());

        tv_libel.setText(item.getLelibel());
        tv_veille.setText(formatter.format(veille));
        tv_voltitre.setText(formatter.format(voltitre));
        tv_valtitre.setText(formatter.format(valtitre));
        tv_haut.setText(formatter.format(haut));
        tv_bas.setText(formatter.format(bas));
        tv_state.setText((item.getStatu()));
        tv_capi.setText(formatter.format(capi));
        tv_tcode.setText(item.getTypcode());
        // The saved min and max are numbers. A value of 0 or below empties the field.
        double minval = Double.valueOf(item.getCours_min());
        double maxval = Double.valueOf(item.getCours_max());

        if(minval>0){
            // A positive value is shown as the stored string without formatting, so "1500" stays
            // "1500".
            tv_coursmin.setText(item.getCours_min());
        }else{
            tv_coursmin.setText("");
        }
        if(maxval>0){
            tv_coursmax.setText(item.getCours_max());
        }else{
            tv_coursmax.setText("");
        }
        // Rewritten on every bind, so the delete and bell handlers act on the position the row
        // shows now.
        convertView.findViewById(R.id.delete).setTag(position);
        tv_bell.setTag(position);
    }
    /**
     * List.remove(Object) removes the first element equal to the argument, then the list is
     * redrawn.
     */
    public void remove(Brvm_Items items) {
        this.items.remove(items);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list that this adapter and its owner share.
     */
    public List<Brvm_Items_Fav> Brvm_Items(){

        return items;
    }

    public void toggleSelection(int position) {
        // Flips the stored state: a selected position is deleted, an unselected one is stored as
        // true.
        selectView(position, !mSelectedItemsIds.get(position));
    }
    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so later toggles change what callers hold.
        return mSelectedItemsIds;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe layout id in the row layout.
        return R.id.swipe;
    }
}

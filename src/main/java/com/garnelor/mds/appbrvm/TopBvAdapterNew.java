/*
 * Fills each list row with one Brvm_Items entry: a label, a value with " pts" added, a date, the
 * previous value and a percentage whose sign picks its color and arrow drawable. The adapter keeps
 * the caller's list as given, so the caller's changes show only after the list view is refreshed.
 * The inflater is fetched on the first getView call, and rows are reused through convertView.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class TopBvAdapterNew extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Brvm_Items> items;
    /**
     * Taken from the app-wide AppController when the adapter is built, and fetched again in
     * getView only if still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public TopBvAdapterNew(Activity activity, List<Brvm_Items> items) {
        this.activity = activity;
        this.items = items;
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
        // The position serves as the id, so an entry's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled row is passed in; a recycled row already
        // holds every child view looked up below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.top_actions_row_new, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        TextView bv_libel  = (TextView) convertView.findViewById(R.id.bv_libel);
        TextView bv_volume = (TextView) convertView.findViewById(R.id.bv_volume);
        TextView bv_pourc  = (TextView) convertView.findViewById(R.id.bv_pourcent);
        TextView bv_oldv   = (TextView) convertView.findViewById(R.id.bv_oldval);
        TextView ladate    = (TextView) convertView.findViewById(R.id.datebrv);
        ImageView arrowImg = (ImageView) convertView.findViewById(R.id.imageView);

        // getting  data for the row
        Brvm_Items m = items.get(position);

        // The percentage text is parsed only to choose a branch; text that is not a number throws
        // NumberFormatException out of getView. For example "-1.5" takes the first branch and
        // keeps its own minus sign, giving "-1.5%".
        float res= Float.valueOf(m.getPourcentage());

        if(res<0){
            bv_pourc.setTextColor(Color.parseColor("#a90707"));
            bv_pourc.setText(""+m.getPourcentage()+"%");
            arrowImg.setImageResource(R.drawable.arrow_no);
        }
        else if(res==0){
            bv_pourc.setTextColor(Color.parseColor("#a90707"));
            bv_pourc.setText("-"+m.getPourcentage()+"%");
            arrowImg.setImageResource(R.drawable.arrow_no);
        }
        else{
            bv_pourc.setTextColor(Color.parseColor("#00a651"));
            bv_pourc.setText("+"+m.getPourcentage()+"%");
            arrowImg.setImageResource(R.drawable.arrow_yes);
        }
        bv_libel.setText(m.getLibelle());
        bv_volume.setText(m.getCours() + " pts");
        ladate.setText(m.getDate());
        bv_oldv.setText(m.getCour_veille());


        return convertView;
    }

}

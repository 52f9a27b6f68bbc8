/*
 * Builds list rows from a list of Brvm_Items, one row per element in list order, each from the
 * home_actions_up_row layout. getView fills five text views from the item and sets the colour,
 * sign and arrow image from its percentage. getCount and getItem read the same list, and the
 * inflater is fetched from the activity on the first getView call.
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

import java.util.List;

public class HomeActionUpAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference as passed in, so any later change by the caller is what getCount and
     * getView see.
     */
    private List<Brvm_Items> items;

    public HomeActionUpAdapter(Activity activity, List<Brvm_Items> items){
        this.activity = activity;
        this.items= items;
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
        // The id is only the position, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        if(inflater == null) inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is. A new row is inflated with no parent, so the layout
        // parameters on the row's root element are not applied.
        if(convertView==null) convertView=inflater.inflate(R.layout.home_actions_up_row, null);

        TextView id=(TextView)convertView.findViewById(R.id.ac_id);
        TextView date=(TextView)convertView.findViewById(R.id.ac_date);
        TextView libel=(TextView)convertView.findViewById(R.id.ac_libel);
        TextView volume=(TextView)convertView.findViewById(R.id.ac_volume);
        TextView pourcent=(TextView)convertView.findViewById(R.id.ac_pourcent);
        ImageView img=(ImageView)convertView.findViewById(R.id.imageView);

        Brvm_Items item = items.get(position);

        Float pourcentage = Float.valueOf(item.getPourcentage());
        // A negative value keeps its own minus sign and is shown in red with the down arrow, so
        // "-1.5" gives "-1.5%". Zero and above are green with the up arrow and a plus prefix, so
        // "2.3" gives "+2.3%".
        if(pourcentage < 0){
            pourcent.setTextColor(Color.parseColor("#f90909"));
            pourcent.setText(item.getPourcentage()+"%");
            img.setImageResource(R.drawable.arrow_no);
        }else{
            pourcent.setTextColor(Color.parseColor("#00a651"));
            pourcent.setText("+"+item.getPourcentage()+"%");
            img.setImageResource(R.drawable.arrow_yes);
        }

        libel.setText(item.getLibelle());
        volume.setText(item.getCours());
        date.setText(item.getDate());
        id.setText(item.getId());

        return convertView;
    }
}

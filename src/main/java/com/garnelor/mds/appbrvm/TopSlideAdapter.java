/*
 * Supplies ViewPager pages, one per Brvm_Items entry, each showing a label, a value and a
 * percentage. Every instantiateItem call inflates a fresh page, adds it to the container and
 * returns the view itself as the page key, which isViewFromObject and destroyItem rely on.
 * Negative percentages turn red with the down arrow; other values only gain a "+" prefix.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class TopSlideAdapter extends PagerAdapter {

    private Activity activity;
    private List<Brvm_Items> items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    private LayoutInflater inflater;

    // constructor
    public TopSlideAdapter(Activity activity, List<Brvm_Items> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check
        // matches a page to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast back to a View and detached, undoing the addView done in
        // instantiateItem.
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container is passed for layout params but with attach set to false, because addView
        // below attaches the page.
        View v = inflater.inflate(R.layout.top_new_row_slide, container, false);


        imageLoader = AppController.getInstance().getImageLoader();

        TextView bv_libel = (TextView) v.findViewById(R.id.bv_libel);
        TextView bv_volume = (TextView) v.findViewById(R.id.bv_volume);
        TextView bv_alert = (TextView) v.findViewById(R.id.detailInfo);
        TextView bv_pourc = (TextView) v.findViewById(R.id.bv_pourcent);
        ImageView arrowImg=(ImageView)v.findViewById(R.id.imageView);
        //  getting  data for the row
        Brvm_Items m = items.get(position);


        // Float.valueOf throws NumberFormatException for text that is not a number. "-0.8" takes
        // the red branch, while "0" and "1.2" become "+0%" and "+1.2%".
        float resrps = Float.valueOf(m.getPourcentage());

        if(resrps<0){
            bv_pourc.setTextColor(Color.parseColor("#f90909"));
            bv_pourc.setText(""+m.getPourcentage()+"%");
            arrowImg.setImageResource(R.drawable.arrow_no);
        }
        else{
            bv_pourc.setText("+"+m.getPourcentage()+"%");
        }

        bv_libel.setText(m.getLibelle());
        // The value is shown without the " pts" suffix that the list row adds.
        bv_volume.setText(m.getCours());

        container.addView(v);

        notifyDataSetChanged();

        return v;
    }
}

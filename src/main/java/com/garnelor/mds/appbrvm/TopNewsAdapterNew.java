/*
 * Binds each News_Item to a list row with a network image, category, HTML-rendered title, content,
 * the entry id and a reformatted date. The image is requested by the row's NetworkImageView
 * through the shared Volley ImageLoader from AppController. Rows are reused through convertView,
 * so every field is set again for each position.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopNewsAdapterNew   extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<News_Item> items;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public TopNewsAdapterNew(Activity activity, List<News_Item> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fm_top_brvm_newsold, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView islide = (NetworkImageView) convertView.findViewById(R.id.image_view);
        TextView categ = (TextView) convertView.findViewById(R.id.categ);
        TextView title = (TextView) convertView.findViewById(R.id.letitre);
        TextView contenu = (TextView) convertView.findViewById(R.id.contenu);
        TextView ladate = (TextView) convertView.findViewById(R.id.ladate);
        TextView leID  = (TextView) convertView.findViewById(R.id.leID);

        // getting  data for the row
        News_Item m = items.get(position);

        // The loader is passed on every call, so a recycled row switches to the URL of the entry
        // now shown.
        islide.setImageUrl(m.getImage(), imageLoader);
        categ.setText(m.getCategorie());
        // Html.fromHtml turns tags and entities in the title into styled text, while the content
        // on the next line is set raw.
        title.setText(Html.fromHtml(m.getTitle()));
        contenu.setText(m.getContenu());
        // The entry id goes into the row's leID view, so it travels with the row along with the
        // other text.
        leID.setText(m.getNewID());

        // The stored date text is parsed with one pattern and printed with another. A date that
        // does not parse is shown as given.
        String vdate=m.getDate_aj();
        SimpleDateFormat inord=new SimpleDateFormat("yyyy-mm-dd");
        Date thdate=null;
        // Any Exception is caught and only printed, leaving thdate null; a null date text also
        // lands here.
        try {
            thdate=inord.parse(vdate);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat soutf=new SimpleDateFormat("dd/mm/yyyy");
        ladate.setText(thdate != null ? soutf.format(thdate) : vdate);

        notifyDataSetChanged();
        return convertView;
    }
}

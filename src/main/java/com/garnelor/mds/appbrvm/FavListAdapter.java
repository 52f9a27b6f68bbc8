/*
 * Fills one list row per ItemWatch with its id and society id, inflating the layout resource
 * passed in. A row is inflated, and its two TextViews looked up, only when no recycled view is
 * offered. The holder is then stored in the view's tag, and later binds reuse it to skip
 * findViewById.
 */
package com.garnelor.mds.appbrvm;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FavListAdapter extends ArrayAdapter<ItemWatch>{
	
	private Activity activity;
	private int id;
	private ArrayList<ItemWatch> items;
	private LayoutInflater inflater;

	/**
	 * id is a layout resource; it goes to ArrayAdapter and is inflated in getView.
	 */
	public FavListAdapter(Activity activity, int id, ArrayList<ItemWatch> objects) {
		super(activity, id, objects);
		this.activity = activity;
		this.items = objects;
		this.id = id;
	}
	
	static class ViewHolder {
	    public TextView  txtIdsoc;
	    public TextView txtIdfav;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		View mView = convertView;
		
		if (mView == null) {
		    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    mView = inflater.inflate(id, parent,false);
		    
		    ViewHolder holder = new ViewHolder();
		    holder.txtIdfav = (TextView) mView.findViewById(R.id.id_fav);
		    holder.txtIdsoc = (TextView) mView.findViewById(R.id.id_socid);
		    mView.setTag(holder);
		}
		
		ItemWatch itemWatch = items.get(position);
		// The tag is set only in the inflate branch above, so a recycled view must come from this
		// adapter's own rows.
		ViewHolder viewHolder = (ViewHolder) mView.getTag();     
        viewHolder.txtIdfav.setText(itemWatch.getId());
        viewHolder.txtIdsoc.setText(itemWatch.getSociety_id());
        
		return mView;
	}

}

// Stand-in for the AndroidSwipeLayout library's BaseSwipeAdapter, written for this app: only the
// members it uses. It is not the library itself.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public BaseSwipeAdapter() {
    }

    /** Id of the SwipeLayout inside the row made for this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** Makes a new row for this position. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Fills a row (new or reused) with the values for this position. */
    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        fillValues(position, v);
        return v;
    }
}

package com.garnelor.mds.appbrvm.Interface;

import android.view.View;

/**
 * Called by a list adapter when one of its rows is tapped, with the row's view and position.
 */
public interface CustomItemClickListener {

    void onItemClick(View v, int position);
}

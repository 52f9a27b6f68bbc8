/*
 * Fragment that only inflates fm_sumery_layout, letting the framework attach it, and holds no
 * state or logic of its own.
 */
package com.garnelor.mds.appbrvm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentSumery extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_sumery_layout, container, false);
    }
}

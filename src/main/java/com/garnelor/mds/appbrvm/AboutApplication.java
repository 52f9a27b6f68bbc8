/*
 * Shows a fixed about screen: the fragment only inflates the fm_application layout into its
 * container and returns it, with no data or state of its own.
 */
package com.garnelor.mds.appbrvm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AboutApplication extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fm_application,
                container, false);

        return view;


    }
}

package com.garnelor.mds.appbrvm;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The market screen (drawer nav_market): a ViewPager on SpecificFragmentPagerAdapter, whose pages
 * are FragmentAction (rises and falls), FragmentPalmares (all quotes) and FragmentOblig (bonds),
 * with a TabLayout showing the adapter's page titles. The pages are child fragments, because each of them opens
 * its detail screen through getParentFragment().getFragmentManager().
 */
public class MainFragment extends Fragment {

    ViewPager viewPager;
    TabLayout tabLayout;

    public MainFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fm_main_pager, container, false);

        Config.langShow(getActivity());

        viewPager = (ViewPager) view.findViewById(R.id.main_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.main_tabs);

        // The child manager ties the three pages to this fragment, so getParentFragment() returns
        // it and a new view after Back builds the pages again.
        SpecificFragmentPagerAdapter pagerAdapter = new SpecificFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The tabs show the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
}

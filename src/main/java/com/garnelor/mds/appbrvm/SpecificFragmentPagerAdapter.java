/*
 * Supplies a three-page ViewPager: position 0 is FragmentAction, 1 FragmentPalmares and 2
 * FragmentOblig, each created with its own index. Page titles are Page followed by the position.
 */
package com.garnelor.mds.appbrvm;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SpecificFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mcontext;

    public SpecificFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mcontext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentAction.newInstance(0);
            case 1:
                return FragmentPalmares.newInstance(1);
            case 2:
                return FragmentOblig.newInstance(2);
            // Positions outside 0 to 2 fall back to a new page-0 fragment, though getCount keeps
            // the pager within those three.
            default:
                return FragmentAction.newInstance(0);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    @Override
    public int getCount() {
        return 3;
    }
}

package com.garnelor.mds.appbrvm.Utils;

import android.support.design.bottomnavigation.LabelVisibilityMode;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

/**
 * Makes the bottom bar show all its items at the same width, each with its label, with no
 * shifting when an item is selected.
 */
public class BottomNavigationViewHelper {

    public static void setupBottomNavigationView(BottomNavigationViewEx bottomNavigationViewEx) {
        bottomNavigationViewEx.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        bottomNavigationViewEx.setItemHorizontalTranslationEnabled(false);
    }
}

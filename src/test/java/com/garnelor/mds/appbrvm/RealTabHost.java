package com.garnelor.mds.appbrvm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting for the tests (robolectric.properties): Robolectric's own TabHost shadow looks the
 * tab bar up in the activity, where a fragment's TabHost is not yet while its view is built. These
 * empty shadows let the real TabHost and TabSpec code run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

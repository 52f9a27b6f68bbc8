// Stand-in for MPAndroidChart's XAxis, written for this app: only the members it calls.
// It is not the library itself. The stand-in LineChart does not draw the x axis.
package com.github.mikephil.charting.components;

public class XAxis {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

// Stand-in for MPAndroidChart's Legend, written for this app: only the members it calls.
// It is not the library itself. The stand-in LineChart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

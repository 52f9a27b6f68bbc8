// Stand-in for MPAndroidChart's Entry, written for this app: only the members it calls, and the
// two getters the stand-in chart reads. It is not the library itself.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}

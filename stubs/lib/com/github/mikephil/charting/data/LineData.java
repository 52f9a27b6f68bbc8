// Stand-in for MPAndroidChart's LineData, written for this app: the constructor and setters it
// calls, and a few readers (getDataSetByIndex, getEntryCount, getXValCount). It is not the
// library itself.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData {

    private final List<String> xVals;
    private final ILineDataSet dataSet;
    private float valueTextSize = 10f;
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;

    /** Keeps the given x labels list (not a copy) and the one data set. */
    public LineData(List<String> xVals, ILineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public int getDataSetCount() {
        return dataSet == null ? 0 : 1;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        if (index != 0 || dataSet == null) {
            throw new IndexOutOfBoundsException("No data set at " + index);
        }
        return dataSet;
    }

    /** Entries over all data sets. */
    public int getEntryCount() {
        return dataSet == null ? 0 : dataSet.getEntryCount();
    }

    public int getXValCount() {
        return xVals == null ? 0 : xVals.size();
    }

    public String getXVal(int index) {
        return xVals.get(index);
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}

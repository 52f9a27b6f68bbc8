// Stand-in for MPAndroidChart's LineDataSet, written for this app: the setters it calls, the
// entry count, and the getters the stand-in LineChart draws with. It is not the library itself.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    /**
     * Stored but never read in this stub. The library shows the label in the legend.
     */
    private final String label;
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private int circleColor = Color.rgb(140, 234, 255);
    /**
     * Kept but never read, since this stub draws no highlight. The library draws highlight lines
     * in this colour on a selected value.
     */
    private int highLightColor = Color.rgb(255, 187, 115);
    private int color = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private boolean drawHorizontalHighlightIndicator = true;
    private FillFormatter fillFormatter;

    /** Keeps the given list (not a copy), as the app hands it over. */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    /** Clamped to 0.05 .. 1, as a curve tension. */
    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setLineWidth(float width) {
        this.lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /** 0 (transparent) to 255 (opaque). */
    public void setFillAlpha(int alpha) {
        this.fillAlpha = Math.max(0, Math.min(255, alpha));
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlightIndicator = enabled;
    }

    public void setFillFormatter(FillFormatter formatter) {
        this.fillFormatter = formatter;
    }

    public FillFormatter getFillFormatter() {
        return fillFormatter;
    }
}

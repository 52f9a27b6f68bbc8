// Stand-in for MPAndroidChart's LineChart, written for this app: only the members it calls, plus
// getData(). It is not the library itself. It draws the data set (line, optional fill, circles
// and values), the left axis grid and labels and the x labels; it does no touch, zoom or
// animation (animateXY just redraws).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View implements LineDataProvider {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Returned for setup but never drawn in this stub. The library draws a right axis unless it is
     * disabled.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * Returned but never drawn here. The library draws the legend while it is enabled.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private String description = "";
    private float offsetLeft = -1f;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Fixed offsets, in pixels, between the view's edges and the plotting area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        // This flag and the drag, scale and pinch flags below are only stored, since this stub
        // handles no touch. In the library they control the touch gestures.
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        // Only redraws at once. The library animates the line in over the given durations.
        invalidate();
    }

    /** Like the library's, it does not redraw: the caller invalidates. */
    public void setData(LineData data) {
        this.data = data;
    }

    @Override
    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without setViewPortOffsets, a fixed 15 dp margin is used on each side. The library
        // instead computes its offsets from the labels and the legend.
        float defaultOffset = 15f * density;
        RectF area = offsetLeft < 0
                ? new RectF(defaultOffset, defaultOffset, getWidth() - defaultOffset, getHeight() - defaultOffset)
                : new RectF(offsetLeft, offsetTop, getWidth() - offsetRight, getHeight() - offsetBottom);
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        paint.setTextSize(10f * density);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        if (!description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4f * density, getHeight() - 4f * density, paint);
        }
        if (data == null || data.getDataSetCount() == 0
                || !(data.getDataSetByIndex(0) instanceof LineDataSet)) {
            return;
        }
        // Only the first data set is drawn. The library draws every data set in the chart data.
        LineDataSet set = (LineDataSet) data.getDataSetByIndex(0);
        int n = set.getEntryCount();
        if (n == 0) {
            return;
        }

        // Value range, with 10 % room above and below; x range over labels and entries.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int maxX = Math.max(0, data.getXValCount() - 1);
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            maxX = Math.max(maxX, e.getXIndex());
        }
        if (max - min < 1e-6f) {
            min -= 1f;
            max += 1f;
        }
        float room = (max - min) * 0.1f;
        min -= room;
        max += room;

        drawLeftAxis(canvas, area, min, max);
        drawXLabels(canvas, area, maxX);

        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = maxX == 0 ? area.centerX() : area.left + area.width() * e.getXIndex() / maxX;
            ys[i] = area.bottom - area.height() * (e.getVal() - min) / (max - min);
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            if (set.isDrawCubicEnabled()) {
                // Control points follow the slope through the neighbouring points.
                float k = set.getCubicIntensity();
                int prev = Math.max(0, i - 2);
                int next = Math.min(n - 1, i + 1);
                line.cubicTo(xs[i - 1] + k * (xs[i] - xs[prev]), ys[i - 1] + k * (ys[i] - ys[prev]),
                        xs[i] - k * (xs[next] - xs[i - 1]), ys[i] - k * (ys[next] - ys[i - 1]),
                        xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }

        canvas.save();
        canvas.clipRect(area);
        if (set.isDrawFilledEnabled()) {
            float fillValue = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : min;
            float fillY = area.bottom - area.height() * (fillValue - min) / (max - min);
            fillY = Math.max(area.top, Math.min(area.bottom, fillY));
            Path fill = new Path(line);
            fill.lineTo(xs[n - 1], fillY);
            fill.lineTo(xs[0], fillY);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], 4f * density, paint);
            }
            if (data.isDrawValuesEnabled()) {
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                // Values are printed with String.valueOf. The library formats them through a value
                // formatter.
                canvas.drawText(String.valueOf(set.getEntryForIndex(i).getVal()), xs[i], ys[i] - 5f * density, paint);
            }
        }
        canvas.restore();
    }

    private void drawLeftAxis(Canvas canvas, RectF area, float min, float max) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = axisLeft.getLabelCount();
        boolean inside = axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        paint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly over the padded range whatever the force flag says. The
            // library picks rounded steps unless the count is forced.
            float value = min + (max - min) * i / (count - 1);
            float y = area.bottom - area.height() * i / (count - 1);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(axisLeft.getAxisLineColor());
                canvas.drawLine(area.left, y, area.right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.getTextColor());
            String label = String.format(java.util.Locale.US, "%.1f", value);
            float textY = i == 0 ? y - 3f * density : y + paint.getTextSize();
            canvas.drawText(label, inside ? area.left + 4f * density : area.left - 4f * density, textY, paint);
        }
    }

    private void drawXLabels(Canvas canvas, RectF area, int maxX) {
        int labels = data.getXValCount();
        if (!xAxis.isEnabled() || labels == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (int i = 0; i < labels; i++) {
            widest = Math.max(widest, paint.measureText(data.getXVal(i)));
        }
        int step = (int) Math.ceil((widest + 8f * density) * labels / Math.max(1f, area.width()));
        step = Math.max(1, step);
        for (int i = 0; i < labels; i += step) {
            float x = maxX == 0 ? area.centerX() : area.left + area.width() * i / maxX;
            canvas.drawText(data.getXVal(i), x, area.top - 4f * density, paint);
        }
    }
}

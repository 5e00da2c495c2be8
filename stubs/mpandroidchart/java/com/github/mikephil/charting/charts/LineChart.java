/* Plain stand-in for MPAndroidChart (no registry serves it; a renderer): only the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Keeps the data it is given and draws each data set as a plain polyline over the whole view.
 * A tap selects the entry of the first data set whose x is nearest the tap; a second tap within the
 * double-tap timeout is reported as a double tap.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;
    private LineData data;
    private Highlight[] highlighted;
    private boolean touchEnabled = true;
    private static final long NO_TAP = Long.MIN_VALUE / 2;
    private long lastTapTime = NO_TAP;
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    /**
     * Empty here, so no grid background is ever drawn, while MPAndroidChart draws one when this is
     * true.
     */
    public void setDrawGridBackground(boolean draw) {
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Empty, as are the two scale setters below: this stub has no drag or zoom, while in
     * MPAndroidChart these turn panning and scaling on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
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

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public LineData getData() {
        return data;
    }

    /**
     * A null argument throws on getDataSets here, whereas MPAndroidChart accepts null data.
     */
    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /**
     * These bounds come only from the entries; axis minimum and maximum set on the axes are
     * ignored, unlike MPAndroidChart.
     */
    public float getXChartMin() {
        return xMin;
    }

    public float getXChartMax() {
        return xMax;
    }

    public float getYChartMin() {
        return yMin;
    }

    public float getYChartMax() {
        return yMax;
    }

    /**
     * With no zoom or pan, the visible range is always the whole data range.
     */
    public float getLowestVisibleX() {
        return xMin;
    }

    public float getHighestVisibleX() {
        return xMax;
    }

    private float px(float x) {
        return xMax > xMin ? (x - xMin) / (xMax - xMin) * getWidth() : getWidth() / 2f;
    }

    private float py(float y) {
        return yMax > yMin ? getHeight() - (y - yMin) / (yMax - yMin) * getHeight() : getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the lines are drawn, on white; axes, labels, legend, description, circles and
        // values, which MPAndroidChart draws by default, never appear.
        canvas.drawColor(Color.WHITE);
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            Entry prev = null;
            for (Entry e : set.getValues()) {
                if (prev != null) {
                    canvas.drawLine(px(prev.getX()), py(prev.getY()), px(e.getX()), py(e.getY()), paint);
                }
                prev = e;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean doubleTap = event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
            lastTapTime = doubleTap ? NO_TAP : event.getEventTime();
            if (gestureListener != null) {
                if (doubleTap) {
                    gestureListener.onChartDoubleTapped(event);
                } else {
                    gestureListener.onChartSingleTapped(event);
                }
            }
            selectNearest(event.getX());
            if (gestureListener != null) {
                // Always SINGLE_TAP, even after a double tap, whereas MPAndroidChart reports the
                // gesture it last saw.
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
        }
        return true;
    }

    private void selectNearest(float touchX) {
        if (selectionListener == null) {
            return;
        }
        Entry best = null;
        if (data != null && !data.getDataSets().isEmpty()) {
            // Only the first data set is searched, by x distance alone; MPAndroidChart also weighs
            // the other sets and the touch y.
            for (Entry e : data.getDataSets().get(0).getValues()) {
                if (best == null || Math.abs(px(e.getX()) - touchX) < Math.abs(px(best.getX()) - touchX)) {
                    best = e;
                }
            }
        }
        if (best == null) {
            selectionListener.onNothingSelected();
        } else {
            Highlight h = new Highlight(best.getX(), best.getY(), 0);
            highlighted = new Highlight[]{h};
            selectionListener.onValueSelected(best, h);
        }
    }
}

/*
 * Scrollable plot area of the trend chart. It draws three polylines (value, lower limit, upper
 * limit) one column apart, with a time label under each column. All geometry and scale come from
 * the shared ChartLayout: x advances itemWidth per index after yViewWidth, and y maps values onto
 * rows of itemHeight per yItemPer. setData swaps the lists and triggers a remeasure and redraw;
 * getpointAt exposes one column's pixel positions.
 */
package com.ixnelin.h7.detail.views.datagraphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 趋势图的数据区：每列一个数据，画出数值、下限、上限三条线和x轴时间
 */
@SuppressLint("ViewConstructor")
public class DataView extends android.view.View {
    /**
     * Indexed by the position inside each Double[] entry: value, lower limit, upper limit.
     */
    private static final int[] COLORS = {Color.BLUE, 0xFFFF8C3C, Color.RED};
    private ChartLayout chart;
    private List<Double[]> values = new ArrayList<>();
    private List<String> xLabels = new ArrayList<>();
    private HashMap<Integer, String> dateTips = new HashMap<>();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataView(Context context, ChartLayout chart) {
        super(context);
        this.chart = chart;
        linePaint.setStrokeWidth(chart.dip2px(2));
    }

    /**
     * @param values    每列 {数值, 下限, 上限}
     * @param xLabels   每列的时间 HH:mm
     * @param dateTips  日期变化的列及其日期 MM/dd
     */
    public void setData(List<Double[]> values, List<String> xLabels, HashMap<Integer, String> dateTips) {
        this.values = values;
        this.xLabels = xLabels;
        this.dateTips = dateTips;
        requestLayout();
        invalidate();
    }

    private int xAt(int index) {
        return chart.yViewWidth + index * chart.itemWidth;
    }

    private int yAt(double value) {
        // The bottom edge sits one step below minValue. For example, with minValue 0, yItemPer 10,
        // itemHeight 50 and height 300, value 20 maps to 300 − (20 − (−10))/10·50 = 150.
        int bottomValue = chart.minValue - chart.yItemPer;
        return (int) (chart.height - (value - bottomValue) / chart.yItemPer * chart.itemHeight);
    }

    /**
     * @return 该列 数值、下限、上限 的坐标
     */
    public Point[] getpointAt(int index) {
        Double[] v = values.get(index);
        return new Point[]{new Point(xAt(index), yAt(v[0])), new Point(xAt(index), yAt(v[1])), new Point(xAt(index), yAt(v[2]))};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 数据后留一屏，最后一个数据也能滚到中间
        int w = xAt(values.size() + chart.minHorizonItemCount);
        // Never narrower than the width the parent offered.
        setMeasuredDimension(Math.max(w, getMeasuredWidth()), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the chart has set a step, because yAt divides by yItemPer.
        if (chart.yItemPer == 0) {
            return;
        }
        for (int line = 0; line < 3; line++) {
            linePaint.setColor(COLORS[line]);
            // Segments join i−1 to i starting at index 1, so a single value draws no line. Only
            // segments whose right end is in view are drawn.
            for (int i = 1; i < values.size(); i++) {
                if (chart.isInView(xAt(i))) {
                    canvas.drawLine(xAt(i - 1), yAt(values.get(i - 1)[line]), xAt(i), yAt(values.get(i)[line]), linePaint);
                }
            }
        }
        int textY = chart.height + chart.vecticalMargin / 2;
        for (int i = 0; i < xLabels.size(); i++) {
            if (chart.isInView(xAt(i))) {
                // In columns where the day changes, the date tip replaces the time label.
                String label = dateTips.containsKey(i) ? dateTips.get(i) : xLabels.get(i);
                // Subtracting half the text width centers the label under its column.
                chart.drawText(label, xAt(i) - chart.getTextWidth(label) / 2, textY, canvas);
            }
        }
    }
}

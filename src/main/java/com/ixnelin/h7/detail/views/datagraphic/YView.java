/*
 * Y-axis labels of the trend chart, drawn from ChartLayout's current scale. setData only forces a
 * redraw after the chart changes that scale.
 */
package com.ixnelin.h7.detail.views.datagraphic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;

/**
 * 趋势图的y轴刻度，由ChartLayout的minValue、yItemPer、yItemCount决定
 */
@SuppressLint("ViewConstructor")
public class YView extends android.view.View {
    private ChartLayout chart;

    public YView(Context context, ChartLayout chart) {
        super(context);
        this.chart = chart;
    }

    public void setData() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the chart has a row height.
        if (chart.itemHeight == 0) {
            return;
        }
        // 第i条刻度从最下面起，值为 minValue + yItemPer*(i-1)
        for (int i = 0; i < chart.yItemCount; i++) {
            String text = chart.minValue + chart.yItemPer * (i - 1) + chart.getUnit();
            // For example, with minValue 0 and yItemPer 10, label i=0 reads −10 at the bottom edge
            // and label i=1 reads 0 one itemHeight higher. This matches DataView's bottom value.
            int y = chart.height - i * chart.itemHeight;
            chart.drawText(text, chart.horizonMargin, y, canvas);
        }
    }
}

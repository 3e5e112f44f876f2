// Stand-in for MPAndroidChart 2.x components.YAxis: a y axis with its range, labels and horizontal grid lines.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private static final int LABEL_COUNT = 5;

    private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float customMax = Float.NaN;
    private float axisMin, axisMax = 1f;

    public void setPosition(YAxisLabelPosition position) {
        labelPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setAxisMaxValue(float max) {
        customMax = max;
    }

    /** The range runs from 0 (or the lowest value, if negative) to the set maximum, else to the highest value. */
    public void calculate(float dataMin, float dataMax) {
        // When no maximum is set, MPAndroidChart pads the range by 10% above the highest value and
        // picks rounded label steps. This stub ends the range exactly at the highest value and
        // splits it into LABEL_COUNT equal steps.
        axisMin = Math.min(0f, dataMin);
        axisMax = Float.isNaN(customMax) ? dataMax : customMax;
        if (axisMax <= axisMin) {
            axisMax = axisMin + 1f;
        }
    }

    public float getAxisMinimum() {
        return axisMin;
    }

    public float getAxisMaximum() {
        return axisMax;
    }

    public String getLongestLabel() {
        return format(Math.abs(axisMin) > Math.abs(axisMax) ? axisMin : axisMax);
    }

    public void render(Canvas canvas, Paint paint, RectF content, boolean left, float textSize) {
        if (!enabled) {
            return;
        }
        float axisX = left ? content.left : content.right;
        drawAxisLine(canvas, paint, axisX, content.top, axisX, content.bottom);
        boolean outside = labelPosition == YAxisLabelPosition.OUTSIDE_CHART;
        paint.setTextSize(textSize);
        paint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = textSize / 2 * (left == outside ? -1 : 1);
        for (int i = 0; i <= LABEL_COUNT; i++) {
            float y = content.bottom - content.height() * i / LABEL_COUNT;
            drawGridLine(canvas, paint, content.left, y, content.right, y);
            paint.setColor(textColor);
            canvas.drawText(format(axisMin + (axisMax - axisMin) * i / LABEL_COUNT), axisX + gap, y + textSize / 3, paint);
        }
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}

// Stand-in for MPAndroidChart 2.x components.AxisBase: what X and Y axes share (enabled, axis line, grid, label colour).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public abstract class AxisBase {

    boolean enabled = true;
    int textColor = Color.BLACK;
    private int axisLineColor = Color.GRAY;
    private int gridColor = Color.rgb(160, 160, 160);
    private DashPathEffect gridDash;
    private boolean drawGridLines = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    void drawGridLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        if (drawGridLines) {
            drawLine(canvas, paint, gridColor, gridDash, x1, y1, x2, y2);
        }
    }

    void drawAxisLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        drawLine(canvas, paint, axisLineColor, null, x1, y1, x2, y2);
    }

    /**
     * Stroke width is fixed at 1 here. MPAndroidChart instead draws axis and grid lines in its
     * axis renderers, with widths set on the axis.
     */
    private static void drawLine(Canvas canvas, Paint paint, int color, DashPathEffect dash, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(color);
        paint.setPathEffect(dash);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }
}

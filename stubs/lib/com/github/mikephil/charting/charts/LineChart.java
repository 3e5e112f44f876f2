// Stand-in for MPAndroidChart 2.x charts.LineChart: a View that draws LineData over x labels and y axes on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    /**
     * These flags, like highlightPerDragEnabled, are only stored: this stub handles no touch, so
     * unlike MPAndroidChart the chart never drags, zooms or highlights.
     */
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true;
    private boolean drawGridBackground = true, highlightPerDragEnabled = true;
    private final RectF content = new RectF();

    /**
     * Only the inflation constructor is here; MPAndroidChart also offers LineChart(Context).
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
        invalidate();
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Recomputes the axes' ranges from the data; call after changing the data or an axis maximum. */
    public void notifyDataSetChanged() {
        if (data != null) {
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10 * density, pad = 8 * density;
        paint.setTextSize(textSize);
        if (data == null || data.getXVals().isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        boolean labeled = false;
        for (LineDataSet set : data.getDataSets()) {
            labeled |= set.getLabel() != null && !set.getLabel().isEmpty();
        }
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabels = xAxis.isEnabled() ? textSize * 1.5f : 0f;
        content.set(pad + axisLabelWidth(axisLeft, textSize), pad + (xBottom ? 0f : xLabels),
                getWidth() - pad - axisLabelWidth(axisRight, textSize),
                getHeight() - pad - (xBottom ? xLabels : 0f) - (labeled ? textSize * 1.5f : 0f));
        int count = data.getXVals().size();
        float[] xs = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = content.left + content.width() * (count == 1 ? 0.5f : i / (float) (count - 1));
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        axisLeft.render(canvas, paint, content, true, textSize);
        axisRight.render(canvas, paint, content, false, textSize);
        xAxis.render(canvas, paint, content, xs, data.getXVals(), textSize);
        for (LineDataSet set : data.getDataSets()) {
            // Every set is scaled by the left axis's range here, whereas MPAndroidChart plots a
            // set that depends on the right axis against the right axis.
            set.draw(canvas, paint, content, xs, axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum(), density);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
        legend.render(canvas, paint, data, content.left, getHeight() - pad, textSize);
    }

    private float axisLabelWidth(YAxis axis, float textSize) {
        if (!axis.isEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        return paint.measureText(axis.getLongestLabel()) + textSize / 2;
    }
}

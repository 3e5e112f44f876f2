// Stand-in for MPAndroidChart 2.x components.Legend: a colour square and label per data set, under the chart.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * MPAndroidChart draws legends through a separate renderer, but this legend draws itself in
     * one left-aligned row.
     */
    public void render(Canvas canvas, Paint paint, LineData data, float x, float y, float textSize) {
        if (!enabled) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - textSize * 0.8f, x + textSize * 0.8f, y, paint);
            canvas.drawText(set.getLabel(), x + textSize * 1.2f, y, paint);
            x += textSize * 2f + paint.measureText(set.getLabel());
        }
    }
}

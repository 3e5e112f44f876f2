// Stand-in for MPAndroidChart 2.x data.LineDataSet: entries with their line, circle, fill and value-text looks; draws itself.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class LineDataSet {

    private final List<Entry> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = color;
    /**
     * The line width starts at 1 here, while MPAndroidChart's line data sets start at 2.5. Both
     * clamp setLineWidth to the range 0.2 to 10.
     */
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private boolean drawFilled;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** Draws the set: xs[i] is the pixel x of x index i; values map from [yMin, yMax] onto the content's height. */
    public void draw(Canvas canvas, Paint paint, RectF content, float[] xs, float yMin, float yMax, float density) {
        if (yVals.isEmpty()) {
            return;
        }
        Path line = new Path();
        float[] ys = new float[yVals.size()];
        for (int i = 0; i < yVals.size(); i++) {
            Entry e = yVals.get(i);
            ys[i] = content.bottom - (e.getVal() - yMin) / (yMax - yMin) * content.height();
            float x = xs[Math.min(e.getXIndex(), xs.length - 1)];
            if (i == 0) {
                line.moveTo(x, ys[i]);
            } else {
                line.lineTo(x, ys[i]);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (drawFilled) {
            Path fill = new Path(line);
            fill.lineTo(xs[Math.min(yVals.get(yVals.size() - 1).getXIndex(), xs.length - 1)], content.bottom);
            fill.lineTo(xs[Math.min(yVals.get(0).getXIndex(), xs.length - 1)], content.bottom);
            fill.close();
            // The fill takes the line colour in this stub, while MPAndroidChart fills with the
            // data set's own fill colour, which is set apart from the line colour.
            paint.setColor(color);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth * density);
        paint.setColor(color);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(valueTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < yVals.size(); i++) {
            float x = xs[Math.min(yVals.get(i).getXIndex(), xs.length - 1)];
            paint.setColor(circleColor);
            canvas.drawCircle(x, ys[i], circleSize * density, paint);
            paint.setColor(valueTextColor);
            canvas.drawText(format(yVals.get(i).getVal()), x, ys[i] - (circleSize + 3) * density, paint);
        }
    }

    static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}

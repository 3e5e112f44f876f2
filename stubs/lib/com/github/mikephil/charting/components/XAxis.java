// Stand-in for MPAndroidChart 2.x components.XAxis: the x axis line, its labels and vertical grid lines.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class XAxis extends AxisBase {

    /**
     * Only TOP and BOTTOM exist in this stub; MPAndroidChart also offers BOTH_SIDED, TOP_INSIDE
     * and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int spaceBetweenLabels = 4;
    private boolean avoidFirstLastClipping;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setSpaceBetweenLabels(int space) {
        spaceBetweenLabels = space;
    }

    public void setAvoidFirstLastClipping(boolean avoid) {
        avoidFirstLastClipping = avoid;
    }

    /** xs[i] is the pixel x of label i; every (spaceBetweenLabels + 1)th non-empty label is drawn. */
    public void render(Canvas canvas, Paint paint, RectF content, float[] xs, List<String> labels, float textSize) {
        if (!enabled) {
            return;
        }
        boolean bottom = position == XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        drawAxisLine(canvas, paint, content.left, axisY, content.right, axisY);
        paint.setTextSize(textSize);
        float textY = bottom ? content.bottom + textSize * 1.3f : content.top - textSize * 0.5f;
        for (int i = 0; i < labels.size() && i < xs.length; i += spaceBetweenLabels + 1) {
            drawGridLine(canvas, paint, xs[i], content.top, xs[i], content.bottom);
            String label = labels.get(i);
            if (label == null || label.isEmpty()) {
                continue;
            }
            Paint.Align align = Paint.Align.CENTER;
            if (avoidFirstLastClipping && i == 0) {
                align = Paint.Align.LEFT;
            } else if (avoidFirstLastClipping && i == labels.size() - 1) {
                align = Paint.Align.RIGHT;
            }
            paint.setTextAlign(align);
            paint.setColor(textColor);
            canvas.drawText(label, xs[i], textY, paint);
        }
    }
}

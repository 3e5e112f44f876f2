/*
 * Draws a scan viewfinder: a translucent mask around a frame rectangle, corner brackets in the
 * app's dominant color, and a line that steps down through the frame. setViewFinderRect supplies
 * the frame, and without one onDraw uses a centered square. Each onDraw moves the line and
 * schedules the next redraw, so the animation runs for as long as the view keeps drawing.
 */
package com.brivinex.eke.activity.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brivinex.eke.activity.R;

/**
 * 取景框：框外半透明遮罩，框的四角和一条上下移动的扫描线
 */
public final class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x60000000;
    private static final long ANIMATION_DELAY_MS = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private Rect frame;
    private int scanLineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    /** 取景框的位置（本视图内的坐标） */
    public void setViewFinderRect(Rect rect) {
        frame = rect;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect f = frame;
        if (f == null) {
            // 没指定时取居中的正方形
            int side = Math.min(width, height) * 2 / 3;
            f = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        }
        // The four mask bands cover the areas above, left of, right of and below the frame, which
        // leaves the frame itself clear.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, width, f.bottom, paint);
        canvas.drawRect(0, f.bottom, width, height, paint);

        paint.setColor(getResources().getColor(R.color.dominant_color));
        // Each corner is two bars, one horizontal and one vertical, each cornerLength long and
        // cornerWidth thick, drawn with the same paint.
        canvas.drawRect(f.left, f.top, f.left + cornerLength, f.top + cornerWidth, paint);
        canvas.drawRect(f.left, f.top, f.left + cornerWidth, f.top + cornerLength, paint);
        canvas.drawRect(f.right - cornerLength, f.top, f.right, f.top + cornerWidth, paint);
        canvas.drawRect(f.right - cornerWidth, f.top, f.right, f.top + cornerLength, paint);
        canvas.drawRect(f.left, f.bottom - cornerWidth, f.left + cornerLength, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - cornerLength, f.left + cornerWidth, f.bottom, paint);
        canvas.drawRect(f.right - cornerLength, f.bottom - cornerWidth, f.right, f.bottom, paint);
        canvas.drawRect(f.right - cornerWidth, f.bottom - cornerLength, f.right, f.bottom, paint);

        // This restarts the line at the frame top when it has run past the bottom, or when it sits
        // above a frame that moved down. scanLineTop starts at 0, so the first draw also lands
        // here whenever the frame top is above 0.
        if (scanLineTop < f.top || scanLineTop + cornerWidth > f.bottom) {
            scanLineTop = f.top;
        }
        // The line is half a corner thick and is inset by cornerWidth from both frame sides.
        canvas.drawRect(f.left + cornerWidth, scanLineTop, f.right - cornerWidth, scanLineTop + cornerWidth / 2, paint);
        // The line steps one corner width per draw: at a density of 3 that is 12 px every 20 ms.
        scanLineTop += cornerWidth;
        // This asks for a redraw of the frame area after 20 ms. Because the call sits in onDraw
        // itself, the loop goes on as long as the view draws.
        postInvalidateDelayed(ANIMATION_DELAY_MS, f.left, f.top, f.right, f.bottom);
    }
}

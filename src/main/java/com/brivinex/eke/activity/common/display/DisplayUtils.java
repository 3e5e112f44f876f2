/*
 * Converts dp and sp to pixels using the screen's display metrics.
 */
package com.brivinex.eke.activity.common.display;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 换算成像素
 */
public class DisplayUtils {

    public static int dipToPx(Context context, int dip) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 and so 26. spToPx keeps
        // the fraction and also follows the font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}

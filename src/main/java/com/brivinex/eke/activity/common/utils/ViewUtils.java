/*
 * Static helpers that give a button a rounded solid background in the app's dominant color with
 * white text, and that fade a view in when it is made visible.
 */
package com.brivinex.eke.activity.common.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.brivinex.eke.activity.R;

/**
 * 控件外观
 */
public class ViewUtils {

    /** 主色圆角底、白字的按钮 */
    public static void applyButtonStyle(Button button) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(button.getResources().getColor(R.color.dominant_color));
        // The radius is 4dp converted to pixels, so the corners keep the same physical size on
        // every screen density.
        background.setCornerRadius(AppUtils.dp2px(button.getContext(), 4));
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
    }

    /** 淡入显示 */
    public static void show(View view) {
        // A view that is already visible is left alone, so repeated calls do not restart the 200
        // ms fade from transparent.
        if (view.getVisibility() != View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(fadeIn);
        }
    }
}
